package com.branoro.client.entity.global;

/**
 * Declaration order sets ordinal(): DEF 0, ASC 1, DESC 2. Reordering changes those values.
 */
public enum SortOrder {
	/***
	 *  升序或降序,根据查询列指定的值确定
	 */
	DEF,
	/**
	 * 升序。
	 */
	ASC,
	/**
	 * 降序。
	 */
	DESC;
}
