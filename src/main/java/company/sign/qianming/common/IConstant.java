package company.sign.qianming.common;

import company.sign.qianming.R;

/**
 * 常量
 */
public interface IConstant {

    /**
     * 等级称号，由高到低；等级level(1-6)取titles[titles.length - level]
     */
    String[] titles = {"签名宗师", "签名大师", "签名高手", "签名达人", "签名新秀", "签名新手"};

    /**
     * 热门美句前几名的排名图标
     */
    int[] tagIcons = {R.drawable.icon_sort_1, R.drawable.icon_sort_2, R.drawable.icon_sort_3};
}
