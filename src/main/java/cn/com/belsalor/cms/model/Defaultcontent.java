/*
 * Holds three public static strings, text, title and url; none is final, so any code can reassign
 * them for the whole process.
 */
package cn.com.belsalor.cms.model;

public class Defaultcontent {
    public static String text="\u6B22\u8FCE\u4F7F\u7528\u3010\u3001\u53CB\u76DF+\u3011\u793E\u4F1A\u5316\u7EC4\u4EF6U-Share\uFF0CSDK\u5305\u6700\u5C0F\uFF0C\u96C6\u6210\u6210\u672C\u6700\u4F4E\uFF0C\u52A9\u529B\u60A8\u7684\u4EA7\u54C1\u5F00\u53D1\u3001\u8FD0\u8425\u4E0E\u63A8\u5E7F";
    public static String title="\u667A\u6167\u8BFE\u5802";
    public static String url="https://mobile.umeng.com/";
}
