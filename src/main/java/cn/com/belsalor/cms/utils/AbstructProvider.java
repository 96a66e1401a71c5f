package cn.com.belsalor.cms.utils;

import java.util.List;

/**
 * 本地媒体数据提供者. Lists the items of one kind of media on the phone.
 */
public interface AbstructProvider {

    List<?> getList();
}
