/*
 * Plain holder that pairs a file or folder path with the resource ID of its icon.
 */
package cn.com.belsalor.cms.base;

/**
 * 文件类型
 */
public class FileBean {
    /**
     * 文件（夹）路径
     */
    public String path;

    /**
     * 文件图标
     */
    public int iconId;

    /**
     * 构造方法
     */
    public FileBean(String path, int iconId) {
        this.path = path;
        this.iconId = iconId;
    }

}
