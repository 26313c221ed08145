package com.renrorix.download;

import com.qcloud.cos.event.ProgressEventType;

class ProgressEventMap {
	static final int[] switchMap;

	static {
		switchMap = new int[ProgressEventType.values().length];
		try {
			switchMap[ProgressEventType.TRANSFER_STARTED_EVENT.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			switchMap[ProgressEventType.RESPONSE_CONTENT_LENGTH_EVENT.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			switchMap[ProgressEventType.REQUEST_CONTENT_LENGTH_EVENT.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			switchMap[ProgressEventType.RESPONSE_BYTE_TRANSFER_EVENT.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			switchMap[ProgressEventType.REQUEST_BYTE_TRANSFER_EVENT.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			switchMap[ProgressEventType.TRANSFER_COMPLETED_EVENT.ordinal()] = 6;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			switchMap[ProgressEventType.TRANSFER_FAILED_EVENT.ordinal()] = 7;
		} catch (NoSuchFieldError ignored) {
		}
	}

}
