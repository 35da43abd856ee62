/*
 * Bmob cloud record for one downloadable font: its display name, font file, file size and VIP
 * flag. The getter and setter for the font file read and write the field fontStyleFileNew, so
 * getFontStyleFile returns that field.
 */
package company.sign.qianming.ui.sign.font;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * 内容摘要：字体
 */
public class FontStyleInfo extends BmobObject {

    private static final long serialVersionUID = 7629313233711376977L;

    public String name;

    public BmobFile fontStyleFileNew;

    public long fontFileSize;

    public boolean isVip;


    public BmobFile getFontStyleFile() {
        return fontStyleFileNew;
    }

    public String getName() {
        return name;
    }

    public void setFontStyleFile(BmobFile fontStyleFile) {
        this.fontStyleFileNew = fontStyleFile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
