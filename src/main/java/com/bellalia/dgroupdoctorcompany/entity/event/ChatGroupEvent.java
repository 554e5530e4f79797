/*
 * Wraps a ChatGroupPo; the constructor stores the given reference itself, not a copy.
 */
package com.bellalia.dgroupdoctorcompany.entity.event;

import com.bellalia.imsdk.db.po.ChatGroupPo;

public class ChatGroupEvent {

	public ChatGroupPo group;
	
	public ChatGroupEvent(ChatGroupPo group){
		this.group = group;
	}
	
}
