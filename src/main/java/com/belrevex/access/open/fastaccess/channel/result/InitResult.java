/*
 * Holder for init values: game id, channel id and channel name.
 * AbstractChannelInterfaceImpl.initSuccess receives one and does nothing with it by default.
 */
package com.belrevex.access.open.fastaccess.channel.result;

/**
 * 初始化结果
 */
public class InitResult {
    private int gameId;
    private int channelId;
    private String channel;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
