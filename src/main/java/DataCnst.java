/**
 * Static lookup tables and text helpers for Chinese-character data. Two parallel arrays pair each
 * radical character with its Vietnamese reading. parseNum turns text into an int, with 0 as the
 * fallback. toPinyin rewrites tone-numbered pinyin into tone-marked pinyin using the pinyin table.
 * The members share no changing state, so they can be called in any order.
 */
public class DataCnst {
    /**
     * Holds 215 entries, index 0 being a blank; entry n is the reading of the radical at the same
     * index of bothuCode, so the two arrays must be edited together to stay aligned.
     */
    public static final String[] bothuName={" ","nhất","cổn","chủ","phiệt","ất","quyết","nhị",
                              "đầu","nhân","nhân","nhập","bát","quynh","mịch","băng",
                              "kỷ","khảm","đao","lực","bao","chủy",
                              "phương","hễ (hay hệ)","thập","bốc","tiết","hán",
                              "tư (hay khư)","hựu","khẩu","vi","thổ","sĩ",
                              "truy","suy (hay tuy)","tịch","đại","nữ","tử",
                              "miên","thốn","tiểu","uông","thi","triệt",
                              "sơn","xuyên","công","kỷ","cân","can",
                              "yêu","nghiễm (hay yểm)","dẫn","củng","dặc (hay dực)","cung",
                              "ký (hay kệ)","sam","xích","tâm","qua","hộ",
                              "thủ","chi","phốc (hay phộc)","văn","đẩu","cân",
                              "phương","vô","nhật","viết","nguyệt","mộc",
                              "khiếm","chỉ","đãi","thù","vô","tỷ",
                              "mao","thị","khí","thủy","hỏa","trảo",
                              "phụ","hào","tường","phiến","nha","ngưu",
                              "khuyển","huyền","ngọc","qua","ngõa","cam",
                              "sinh","dụng","điền","sơ","nạch (hay tật)","bát",
                              "bạch","bì","mãnh","mục","mâu","thỉ",
                              "thạch","thị (hay kỳ)","nhữu","hòa","huyệt","lập",
                              "trúc","mễ","mịch","phẫu hay (phữu)","võng","dương",
                              "vũ","lão","nhi","lỗi","nhĩ","duật",
                              "nhục","thần","tự","chí","cữu","thiệt",
                              "suyễn","chu","cấn","sắc","thảo","hô (hay hổ)",
                              "trùng","huyết","hành (hàng)","y","á","kiến",
                              "giác","ngôn","cốc","đậu","thỉ","trĩ",
                              "bối","xích","tẩu","túc","thân","xa",
                              "tân","thần","xước","ấp","dậu","biện",
                              "lý","kim","trường","môn","phụ","đãi",
                              "chuy","vũ","thanh","phi","diện","cách",
                              "vi","cửu","âm","hiệt","phong","phi",
                              "thực","thủ","hương","mã","cốt","cao",
                              "tiêu (hay biểu)","đấu","sưởng","cách (hay lịch)","quỷ","ngư",
                              "điểu","lỗ","lộc","mạch","ma","hoàng",
                              "thử","hắc","trĩ (hay chỉ)","mãnh","đỉnh","cổ",
                              "thử","tị","tề","xỉ","long","quy",
                              "dược"
                           };
    /**
     * Radical characters in the same order as bothuName, with a space at index 0 so that indexes 1
     * to 214 match the names one for one.
     */
    public static final char[] bothuCode={' ','一','丨','丶','丿','乙','亅','二',
                              '亠','人','儿','入','八','冂','冖','冫',
                              '几','凵','刀','力','勹','匕','匚','匸',
                              '十','卜','卩','厂','厶','又','口','囗',
                              '土','士','夂','夊','夕','大','女','子',
                              '宀','寸','小','尢','尸','屮',
                              '山','巛','工','己','巾','干',
                              '幺','广','廴','廾','弋','弓',
                              '彐','彡','彳','心','戈','戶',
                              '手','支','攴','文','斗','斤',
                              '方','无','日','曰','月','木',
                              '欠','止','歹','殳','毋','比',
                              '毛','氏','气','水','火','爪',
                              '父','爻','爿','片','牙','牛',
                              '犬','玄','玉','瓜','瓦','甘',
                              '生','用','田','疋','疒','癶',
                              '白','皮','皿','目','矛','矢',
                              '石','示','禸','禾','穴','立',
                              '竹','米','糸','缶','网','羊',
                              '羽','老','而','耒','耳','聿',
                              '肉','臣','自','至','臼','舌',
                              '舛','舟','艮','色','艸','虍',
                              '虫','血','行','衣','襾','見',
                              '角','言','谷','豆','豕','豸',
                              '貝','赤','走','足','身','車',
                              '辛','辰','辵','邑','酉','釆',
                              '里','金','長','門','阜','隶',
                              '隹','雨','青','非','面','革',
                              '韋','韭','音','頁','風','飛',
                              '食','首','香','馬','骨','高',
                              '髟','鬥','鬯','鬲','鬼','魚',
                              '鳥','鹵','鹿','麥','麻','黃',
                              '黍','黑','黹','黽','鼎','鼓',
                              '鼠','鼻','齊','齒','龍','龜',
                              '龠'
                           };

    /**
     * Returns 0 for null or for any text Integer.parseInt rejects, so a bad value cannot be told
     * from a real zero; e.g. parseNum("1f", 16) gives 31 and parseNum("x", 16) gives 0.
     */
    public static int parseNum(String val, int radix) {
        int result = 0;
        if (val != null) {
            try {
                result = Integer.parseInt(val, radix);
            } catch (NumberFormatException ex) {}
        }
        return result;
    }

    public static int parseNum(String val) {
        return parseNum(val, 10);
    }

    public static String toPinyin(String pybase) {
        int len = pybase.length();
        if (len > 0) 
        {
          // Rewrites the u: spelling to ü first so the vowel scan below treats it as one vowel;
          // e.g. nu:3 becomes nü3, whose ü then receives the third-tone mark.
          if (pybase.indexOf(':') > 0) {
             pybase = pybase.replaceAll("u:","ü");
             len = pybase.length();
          }
          char[] buf = pybase.toCharArray();
          String vowel = "aeiouü";
          for (int pos = 0; pos < len; pos++)
          {
            char ch = buf[pos];
            // Only digits 1 to 5 are tone numbers; every other character, including 0 and 6 to 9,
            // is passed through unchanged.
            if (ch < '1' || ch > '5') continue;
            int vp=-1,i=-1,found=0;
            // Walks back from the digit over the syllable's vowels to choose the one that takes
            // the mark. An a or e wins at once. When both o and u occur, the o wins, with i
            // remembering where an o was seen. Otherwise the vowel nearest the digit is kept. E.g.
            // hao3 stops on a, liu2 keeps u, guo2 and ou4 pick o.
            for (int p=pos-1; p >= 0; p--) {
                ch = buf[p];
                int k = vowel.indexOf(ch);
                if (k >= 0) {
                    if(vp < 0) vp = p;
                    if (ch == 'a' || ch == 'e') {vp = p; break;}
                    if (ch == 'o') {
                        found |= 1;
                        if (found == 3) {vp = p; break;}
                        i=p;
                    } else if (ch == 'u') {
                        found |= 2;
                        if (found == 3) {vp = i; break;}
                    }
                } else if (!Character.isLetter(ch) || vp >= 0) {
                    // stop at a non-letter or at the consonant before the vowels
                    break;
                }
            }
            // A digit with no lowercase vowel before it, such as a lone 3 or A1 (uppercase letters
            // are not in the vowel list), stays in the text.
            if (vp < 0) continue;
            ch = buf[pos];
            // Tone 5 is the neutral tone, so its digit is dropped without marking a vowel; ch-'1'
            // maps tones 1 to 4 onto the four columns of pinyin.
            if(ch != '5') {
              int k = vowel.indexOf(buf[vp]);
              if (k >= 0) buf[vp] = pinyin[k][ch-'1'];
            }
            // The underscore also ends the backward scan for the next syllable, since the scan
            // stops at non-letters; e.g. ni3hao3 is handled as two separate syllables.
            buf[pos] = '_'; // marked
          }
          //remove marked
          StringBuffer sb = new StringBuffer();
          // Drops every underscore, including any that were already in the input, so hao3 yields
          // hǎo.
          for(int i=0;i<len;i++) {
              char ch = buf[i];
              if(ch != '_') sb.append(ch);
          }
          pybase = sb.toString();
        }
        return pybase;
    }

    /**
     * Rows follow the order of the vowel string aeiouü and columns tones 1 to 4, so pinyin[0][2]
     * is the third-tone a.
     */
    final static char[][] pinyin = {{'ā','á','ǎ','à'},{'ē','é','ě','è'},{'ī','í','ǐ','ì'}
                                  ,{'ō','ó','ǒ','ò'},{'ū','ú','ǔ','ù'},{'ǖ','ǘ','ǚ','ǜ'}};
}
