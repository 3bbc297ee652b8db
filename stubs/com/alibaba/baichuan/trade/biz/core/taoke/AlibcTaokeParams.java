package com.alibaba.baichuan.trade.biz.core.taoke;

/** Stand-in for the Baichuan trade SDK's affiliate ids (pid, unionId, subPid). */
public final class AlibcTaokeParams {
	public final String pid, unionId, subPid;

	public AlibcTaokeParams(String pid, String unionId, String subPid) {
		this.pid = pid;
		this.unionId = unionId;
		this.subPid = subPid;
	}
}
