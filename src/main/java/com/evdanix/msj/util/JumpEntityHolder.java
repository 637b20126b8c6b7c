/*
 * Keeps one process-wide jump entity in a public static field; each set replaces the last one, and
 * null clears it.
 */
package com.evdanix.msj.util;

import com.evdanix.msj.entity.ObjectJumpEntity;

public class JumpEntityHolder {

	public static ObjectJumpEntity jumpEntity;

	public static void setJumpEntity(ObjectJumpEntity jumpEntity) {
		JumpEntityHolder.jumpEntity = jumpEntity;
	}

}
