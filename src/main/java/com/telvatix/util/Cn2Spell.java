/*
 * Turns Chinese text into concatenated pinyin from a small built-in table. A static initializer
 * expands the table rows into a character-to-syllable map once, and getPinYin looks up each
 * character, keeping unknown characters in lower case and dropping whitespace.
 */
package com.telvatix.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 汉字转拼音（城市列表按拼音排序、检索用）。
 * 只带城市名常用字的小字表；字母、数字原样保留（字母转小写），表里没有的字也原样保留。
 */
public class Cn2Spell {

    /** 拼音=汉字… */
    private static final String[] TABLE = {
            "an=安 ao=澳 bei=北 bie=别 bin=滨 bo=波 chang=长常昌 chen=郴",
            "cheng=城成 chong=重 chuan=川 chun=春 da=大 dao=岛 de=德 di=底",
            "dong=东 du=都 er=尔 fei=肥 fo=佛 fu=芙福 gan=甘 gang=冈港",
            "gu=古 guan=莞 guang=广 gui=贵 ha=哈 hai=海 han=汉 hang=杭",
            "hao=浩 he=合和河 hei=黑 heng=衡 hong=洪 hu=呼湖 hua=化花 huai=怀",
            "hui=徽 ji=吉济 jia=家 jian=建 jiang=江疆 jie=界 jin=津 jing=京",
            "kai=开 kou=口 kun=昆 la=拉 lan=兰 lei=耒 leng=冷 li=醴",
            "lian=涟连 liao=辽 lin=临林 ling=陵 liu=浏 long=龙 lou=娄 lu=麓鲁",
            "luo=罗 men=门 meng=蒙 mi=汨 miao=苗 ming=明 mu=木 nan=南",
            "nei=内 ning=宁 qi=齐 qing=庆青 qu=区 rong=蓉 sa=萨 sha=沙",
            "shan=山陕 shang=上 shao=邵韶 shen=深沈 sheng=省 shi=市石 shou=首 shui=水",
            "si=四 su=苏肃 tai=太台 tan=潭 te=特 tian=天 tu=土 wan=湾",
            "wang=望 wu=武乌无 xi=西锡 xia=厦夏 xian=县 xiang=湘乡香 xin=心新 xing=兴行",
            "yang=阳 yi=益 yin=银 yong=永 yu=雨 yuan=沅源原 yue=岳 yun=云",
            "zang=藏 zhang=张 zhe=浙 zhen=圳镇 zheng=郑政 zhi=治 zhou=洲州 zhu=株珠",
            "zhuang=庄 zi=自资 zu=族",
    };

    /**
     * Maps each single character to one syllable, so a character gets exactly one reading
     * regardless of context.
     */
    private static final Map<Character, String> PINYIN = new HashMap<>();

    static {
        for (String row : TABLE) {
            // Entries are separated by single spaces; each entry must contain '=', with the
            // syllable before it and one or more characters after it.
            for (String entry : row.split(" ")) {
                int eq = entry.indexOf('=');
                String pinyin = entry.substring(0, eq);
                for (char c : entry.substring(eq + 1).toCharArray()) {
                    // Every character after '=' gets the same syllable; if a character were listed
                    // twice, the later entry would overwrite the earlier one.
                    PINYIN.put(c, pinyin);
                }
            }
        }
    }

    /**
     * 例：长沙市 -> changshashi
     */
    public static String getPinYin(String chinese) {
        // Null gives an empty string instead of throwing.
        if (chinese == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            // Example: 长沙市 gives chang, sha, shi, so the result is changshashi with no separators.
            String pinyin = PINYIN.get(c);
            if (pinyin != null) {
                sb.append(pinyin);
            } else if (!Character.isWhitespace(c)) {
                // Locale.ROOT keeps lower-casing independent of the device locale; digits and
                // unknown characters pass through unchanged.
                sb.append(Character.toString(c).toLowerCase(Locale.ROOT));
            }
        }
        return sb.toString();
    }
}
