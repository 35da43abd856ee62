/*
 * Plain holder for one image entry, used by picker results and the local file grid.
 */
package company.sign.qianming.common;

/**
 * 本地/网络图片素材
 */
public class MaterialBean {
    /**
     * 本地文件路径
     */
    public String path;
    /**
     * 网络地址，为空时显示本地文件
     */
    public String visit_url;
    /**
     * 时间(毫秒)
     */
    public long time;
    public boolean isSelected;
}
