/*
 * Enum whose toString returns a stored string for each constant instead of its name; for example,
 * ACTIVE gives "Active".
 */
package com.branoro.client.entity.global;

/**
 * 状态
 */
public enum Status {
	 //以字符串形式保存枚举值
	ALLSTATUS("%%"),
	ACTIVE("Active"),
    INACTIVE("InActive");
    
    public final String mean;
    
    private Status(String mean){
         this.mean=mean;
    }
    
    @Override
    public String toString() {
        return mean;
    }
}
