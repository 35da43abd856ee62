/*
 * Makes random nicknames by joining a random adjective from PREFIXES with a random noun from
 * NOUNS. All callers share one lazily created instance, which also shares one Random.
 */
package company.sign.qianming.common;

import java.util.Random;

/**
 * 随机昵称
 */
public class NameData {

    public static volatile NameData instance;

    public Random random = new Random();

    public static final String[] PREFIXES = {"快乐的", "安静的", "爱笑的", "勇敢的", "温柔的", "孤独的",
            "清新的", "可爱的", "阳光的", "沉默的", "潇洒的", "淡定的"};
    public static final String[] NOUNS = {"小鹿", "白云", "星星", "柠檬", "月亮", "书生",
            "蜗牛", "海豚", "橘子", "清风", "墨客", "画眉"};

    public static NameData getInstance() {
        if (instance == null) {
            synchronized (NameData.class) {
                if (instance == null) {
                    // Checked again under the lock so racing threads create only one instance; the
                    // volatile field makes it fully visible to them.
                    instance = new NameData();
                }
            }
        }
        return instance;
    }

    /**
     * 随机中文昵称，如"爱笑的小鹿"
     */
    public String randomName() {
        // Each part is drawn independently from its 12 entries, giving 144 possible names.
        return PREFIXES[randomInt(PREFIXES.length)] + NOUNS[randomInt(NOUNS.length)];
    }

    /**
     * 0到n-1之间的随机数
     */
    public int randomInt(int n) {
        // n must be positive, or Random.nextInt throws.
        return random.nextInt(n);
    }
}
