package com.caltevik;

import java.net.URL;
import java.util.Vector;

/**
 * Every lookup returns a raw Vector, so only the implementing class fixes the element types and
 * their order. Callers must cast each element and match that layout, since the compiler cannot
 * check it.
 */
public interface Data {
    //Đầu tiên là API lấy dữ liệu
    public void loadData(URL context);
    //Nhóm xử lý chữ Hán
    //1. Tra theo Unicode
    public Vector getUniChar(int code);
    //2. Lấy âm Hán Việt
    public Vector getAmViet(String ch);
    //2a. Xlate Unicode sang/từ Charset Hán
    public Vector xlateCharset(String ch, boolean toUni);
    //3. Lập chuỗi Unicode từ chuỗi ký tự Hán/Charset
    public Vector saveUniChar(int code, Vector v);
    //4. Xuất chuỗi unicode thành chuỗi các vector theo
    //từng ký tự đơn
    public Vector getMultiUniChars(String mu);
    //5. Ngược 4, từ Vector ra UniCode string
    public Vector getMultiUniCodes(Vector v);
    //6. Lấy mảng pinyin
    public Vector getPinyins(String ch);
    //7. Tra chữ Hán theo số nét
    public Vector getCharsWithStrokes(int strks, int avail);
    //8. Tra số nét
    public Vector getAvailStrokes(int code);
    //9. xóa ký tự theo mã cho trước
    public Vector deleteUniChar(int code);
    //14. Tra xtra
    public Vector searchXtra(String s);
    //15. Tra các components trong ký tự truyền vào
    //trong chuỗi
    public Vector searchCharParts(String s);
    //16. Tra phác họa cho 1 ký tự
    public String getStrokeData(int code);
    /**
     * Takes the same code as getStrokeData but answers only yes or no, so a caller can test for
     * stroke data without receiving the String.
     */
    public boolean hasStrokeData(int code);
    //7. Nhóm xử lý login user/security
    //7a. Lấy user: kiểm tra xem ai đang login
    public String getUser();
    //7b. Lấy DBInfo: kiểm tra version, v.v...
    public Vector getDBInfo();
    //7c. Ghi nhận 1 user login
    public void logUser();
    //7d. Trả về nickname User cho 1 ID user BBT
    public String getBBTnick(int id);
    //7e. Khởi động 1 user session
    public Vector initSession(String user);
    //7f. Ghi nhận 1 lượt truy cập mới
    public String logHistory(int chinese);
}
