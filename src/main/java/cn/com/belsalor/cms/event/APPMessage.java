package cn.com.belsalor.cms.event;

/**
 * EventBus message about a video's collect and like state. The codes posted are 10 collect,
 * 9 cancel collect, 8 like and 7 cancel like.
 */
public class APPMessage {
    private int collect;

    public APPMessage(int collect) {
        this.collect = collect;
    }

    public int getCollect() {
        return collect;
    }
}
