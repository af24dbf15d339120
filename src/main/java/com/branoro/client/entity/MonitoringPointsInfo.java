/*
 * Builds six shared flag tables of 127 ints each, with 1 at a fixed set of indices and 0
 * everywhere else. The arrays are static, so every instance and every caller reads and writes the
 * same six tables. Constructing any instance fills all six by calling each getter once. Each
 * getter writes its 1s and then returns the shared array itself, so a caller who changes an entry
 * changes it for everyone. Nothing ever resets an entry to 0, so repeated construction or repeated
 * getter calls leave the tables as they are.
 */
package com.branoro.client.entity;

public class MonitoringPointsInfo {
	/**
	 * final fixes only the array reference; the contents stay writable. Valid indices are 0 to
	 * 126, and each entry is 0 until a getter marks it.
	 */
	public static final int point1[] = new int[127];//睡眠---
	public static final int point2[] = new int[127];//上午
	public static final int point3[] = new int[127];//中午
	public static final int point4[] = new int[127];//下午
	public static final int point5[] = new int[127];//晚上
	public static final int point6[] = new int[127];//老年下午
	/**
	 * After the first construction all six tables are filled; later constructions rewrite the same
	 * 1s and change nothing.
	 */
	public MonitoringPointsInfo(){
		getPoint1();
		getPoint2();
		getPoint3();
		getPoint4();
		getPoint5();
		getPoint6();
	}
	/**
	 * 获取匹配的时间点,-睡眠
	 * @return
	 */
	public int[] getPoint1(){
		// Marks indices 8 to 126, which is 119 entries; indices 0 to 7 stay 0.
		for(int i = 8;i<127;i++){
			point1[i] = 1;
		}
		return point1;
	}
	/**
	 * 获取匹配的时间点-上午
	 * @return
	 */
	public int[] getPoint2(){
		// Marks seven runs of seven indices each: 15–21, 36–42, 50–56, 71–77, 85–91, 106–112 and
		// 120–126, giving 49 entries.
		point2[15]  = 1;
		point2[16] = 1;
		point2[17] = 1;
		point2[18] = 1;
		point2[19] = 1;
		point2[20] = 1;
		point2[21] = 1;
		point2[36]  = 1;
		point2[37] = 1;
		point2[38] = 1;
		point2[39] = 1;
		point2[40] = 1;
		point2[41] = 1;
		point2[42] = 1;
		point2[50]  = 1;
		point2[51] = 1;
		point2[52] = 1;
		point2[53] = 1;
		point2[54] = 1;
		point2[55] = 1;
		point2[56] = 1;
		point2[71]  = 1;
		point2[72] = 1;
		point2[73] = 1;
		point2[74] = 1;
		point2[75] = 1;
		point2[76] = 1;
		point2[77] = 1;
		point2[85]  = 1;
		point2[86] = 1;
		point2[87] = 1;
		point2[88] = 1;
		point2[89] = 1;
		point2[90] = 1;
		point2[91] = 1;
		point2[106]  = 1;
		point2[107] = 1;
		point2[108] = 1;
		point2[109] = 1;
		point2[110] = 1;
		point2[111] = 1;
		point2[112] = 1;
		point2[120]  = 1;
		point2[121] = 1;
		point2[122] = 1;
		point2[123] = 1;
		point2[124] = 1;
		point2[125] = 1;
		point2[126] = 1;
		return point2;
	}
	/**
	 * 获取匹配的时间点-中午
	 * @return
	 */
	public int[] getPoint3(){
		// Same runs as getPoint2 without 50–56 and 120–126, leaving five runs and 35 entries.
		point3[15]  = 1;
		point3[16] = 1;
		point3[17] = 1;
		point3[18] = 1;
		point3[19] = 1;
		point3[20] = 1;
		point3[21] = 1;
		point3[36]  = 1;
		point3[37] = 1;
		point3[38] = 1;
		point3[39] = 1;
		point3[40] = 1;
		point3[41] = 1;
		point3[42] = 1;
		point3[71]  = 1;
		point3[72] = 1;
		point3[73] = 1;
		point3[74] = 1;
		point3[75] = 1;
		point3[76] = 1;
		point3[77] = 1;
		point3[85]  = 1;
		point3[86] = 1;
		point3[87] = 1;
		point3[88] = 1;
		point3[89] = 1;
		point3[90] = 1;
		point3[91] = 1;
		point3[106]  = 1;
		point3[107] = 1;
		point3[108] = 1;
		point3[109] = 1;
		point3[110] = 1;
		point3[111] = 1;
		point3[112] = 1;
		return point3;
	}
	
	/**
	 * 获取匹配的时间点-下午
	 * @return
	 */
	public int[] getPoint4(){
		// Marks 1–14, 85–91 and 120–126, giving 28 entries; index 0 stays 0.
		point4[1] = 1;
		point4[2] = 1;
		point4[3] = 1;
		point4[4] = 1;
		point4[5] = 1;
		point4[6] = 1;
		point4[7] = 1;
		point4[8] = 1;
		point4[9] = 1;
		point4[10] = 1;
		point4[11] = 1;
		point4[12] = 1;
		point4[13] = 1;
		point4[14] = 1;
		point4[85]  = 1;
		point4[86] = 1;
		point4[87] = 1;
		point4[88] = 1;
		point4[89] = 1;
		point4[90] = 1;
		point4[91] = 1;
		point4[120]  = 1;
		point4[121] = 1;
		point4[122] = 1;
		point4[123] = 1;
		point4[124] = 1;
		point4[125] = 1;
		point4[126] = 1;
		return point4;
	}
	/**
	 * 获取匹配的时间点-晚上
	 * @return
	 */
	public int[] getPoint5(){
		// Marks the run 8–15, then single or paired indices up to 119, then the full run 120–126.
		point5[8] = 1;
		point5[9] = 1;
		point5[10] = 1;
		point5[11] = 1;
		point5[12] = 1;
		point5[13] = 1;
		point5[14] = 1;
		point5[15] = 1;
		point5[18] = 1;
		point5[21] = 1;
		point5[22] = 1;
		point5[25] = 1;
		point5[28] = 1;
		point5[29] = 1;
		point5[32] = 1;
		point5[35] = 1;
		point5[36] = 1;
		point5[39] = 1;
		point5[42] = 1;
		point5[43] = 1;
		point5[46] = 1;
		point5[49] = 1;
		point5[51] = 1;
		point5[54] = 1;
		point5[56] = 1;
		point5[58] = 1;
		point5[61] = 1;
		point5[63] = 1;
		point5[65] = 1;
		point5[68] = 1;
		point5[70] = 1;
		point5[72] = 1;
		point5[75] = 1;
		point5[77] = 1;
		point5[79] = 1;
		point5[82] = 1;
		point5[84] = 1;
		point5[87] = 1;
		point5[90] = 1;
		point5[91] = 1;
		point5[94] = 1;
		point5[97] = 1;
		point5[98] = 1;
		point5[101] = 1;
		point5[104] = 1;
		point5[105] = 1;
		point5[108] = 1;
		point5[111] = 1;
		point5[112] = 1;
		point5[115] = 1;
		point5[118] = 1;
		point5[119] = 1;
		point5[120]  = 1;
		point5[121] = 1;
		point5[122] = 1;
		point5[123] = 1;
		point5[124] = 1;
		point5[125] = 1;
		point5[126] = 1;
		return point5;
	}
	
	/**
	 * 获取匹配的时间点-老年
	 * @return
	 */
	public int[] getPoint6(){
		// Marks four runs, 15–21, 36–42, 85–91 and 106–112, giving 28 entries; each run also
		// appears in getPoint3.
		point6[15]  = 1;
		point6[16] = 1;
		point6[17] = 1;
		point6[18] = 1;
		point6[19] = 1;
		point6[20] = 1;
		point6[21] = 1;
		point6[36]  = 1;
		point6[37] = 1;
		point6[38] = 1;
		point6[39] = 1;
		point6[40] = 1;
		point6[41] = 1;
		point6[42] = 1;
		point6[85]  = 1;
		point6[86] = 1;
		point6[87] = 1;
		point6[88] = 1;
		point6[89] = 1;
		point6[90] = 1;
		point6[91] = 1;
		point6[106]  = 1;
		point6[107] = 1;
		point6[108] = 1;
		point6[109] = 1;
		point6[110] = 1;
		point6[111] = 1;
		point6[112] = 1;
		return point6;
	}
}
