/*
 * Mutable holder for the list of GiftRankChannel columns, stored and returned by reference; null
 * until set.
 */
package com.cytavel.evvivio.bean;

import java.util.ArrayList;

public class GiftRankChannels {
    private ArrayList<GiftRankChannel> ranks;//礼物排行榜--栏目信息实体类

    public  void setRanks(ArrayList<GiftRankChannel> ranks) {
        this.ranks = ranks;
    }

    public  ArrayList<GiftRankChannel> getRanks() {
        return ranks;
    }
}
