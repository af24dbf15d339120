package com.branoro.client.entity;

import java.io.Serializable;

/**
 * Personal information sent by editPersonalInfo; each field is sent under its own name.
 */
public class PersonInfoVo implements Serializable {

	private static final long serialVersionUID = 979642015414966325L;


}
