/*
 * Share targets passed through FastSdk.share to the channel's share method.
 */
package com.belrevex.access.open.fastaccess.channel.request;

public enum ShareType {
    QQ,
    WX,
    DQD
}
