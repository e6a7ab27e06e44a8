package com.dalverix.platform.library.model;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief Dialog: a dialog the core asks the app to show
 */
public class Dialog {
	private DialogType type;
	private DialogService service;
	private Map<String, String> map;

	public Dialog(DialogType type, DialogService service, Map<String, String> map) {
		this.type = type;
		this.service = service;
		this.map = map == null ? new HashMap<String, String>() : map;
	}

	public DialogType getType() {
		return type;
	}

	public DialogService getService() {
		return service;
	}

	public Map<String, String> getMap() {
		return map;
	}
} //Dialog
