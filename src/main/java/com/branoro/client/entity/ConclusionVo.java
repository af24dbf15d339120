/*
 * Serializable holder for a statistics conclusion covering a counted number of days. It holds the
 * conclusion text, description and score. For each of three glucose groups (g1, g2, g3) it holds
 * the average, detection count, maximum, minimum and over-limit count, and it holds the same five
 * values for glycated hemoglobin. It also holds a per-day maximum and minimum rate for each group.
 * All values are Strings with plain accessors; nothing is computed, parsed or cross-checked here,
 * so callers must convert numbers and handle null for any field not set.
 */
package com.branoro.client.entity;

import java.io.Serializable;

public class ConclusionVo implements Serializable {

	/**
	 * 数据详情统计结论	      
	 */
	private static final long serialVersionUID = -6147575322518147974L;

	private String conclusion;		//结论
	
	private String conclusionDesc;		//结论说明
	
	private String conclusionScore;		//结论评分
	
	private String countDay;		//统计天数
	
	/**
	 * Each glucose group uses the same five suffixes: avg, detectCount, max, min and overtopCount.
	 * Adding a group means adding all five fields and their accessors.
	 */
	private String g1avg;		//血糖空腹平均值
	
	private String g1detectCount;		//血糖空腹检测次数
	
	private String g1max;		//血糖空腹最大值
	
	private String g1min;		//血糖空腹最小值
	
	private String g1overtopCount;		//血糖空腹超标次数
	
	private String g2avg;		//血糖餐后平均值
	
	private String g2detectCount;		//血糖餐后检测次数
	
	private String g2max;		//血糖餐后最大值
	
	private String g2min;		//血糖餐后最小值
	
	private String g2overtopCount;		//血糖餐后超标次数
	
	private String g3avg;		//血糖夜半平均值
	
	private String g3detectCount;		//血糖夜半检测次数
	
	private String g3max;		//血糖夜半最大值
	
	private String g3min;		//血糖夜半最小值
	
	private String g3overtopCount;		//血糖夜半超标次数
	
	/**
	 * g3Rate is the only Rate field outside the rateMap set; g1 and g2 have no matching field
	 * here.
	 */
	private String g3Rate;
	
	/**
	 * The hemoglobin statistics follow the same five-part pattern with capitalised suffixes, so
	 * their accessors read getHemoglobinAvg rather than the getG1avg style.
	 */
	private String hemoglobinAvg;		//糖化血红蛋白平均值
	
	private String hemoglobinDetectCount;		//糖化血红蛋白统计次数
	
	private String hemoglobinMax;		//糖化血红蛋白最大值
	
	private String hemoglobinMin;		//糖化血红蛋白最小值
	
	private String hemoglobinOvertopCount;		//糖化血红蛋白超标次数
	
	
	/**
	 * The six rateMap fields form a Max/Min pair for each of g1, g2 and g3; nothing keeps each Min
	 * at or below its Max.
	 */
	private String rateMapG1RateMax;//当日一天空腹测试最大值
    private String rateMapG1RateMin;//当日一天空腹测试最小值
    private String rateMapG2RateMax;//当日一天餐后测试最大值
    private String rateMapG2RateMin;//当日一天餐后测试最小值
    private String rateMapG3RateMax;//当日一天夜半测试最大值
    private String rateMapG3RateMin;//当日一天夜半测试最小值
	
	
	public String getG3Rate() {
		return g3Rate;
	}

	public void setG3Rate(String g3Rate) {
		this.g3Rate = g3Rate;
	}

	public String getConclusion() {
		return conclusion;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public String getConclusionDesc() {
		return conclusionDesc;
	}

	public void setConclusionDesc(String conclusionDesc) {
		this.conclusionDesc = conclusionDesc;
	}

	/**
	 * The score is a String, so ordering scores needs numeric parsing: string comparison puts "9"
	 * after "10".
	 */
	public String getConclusionScore() {
		return conclusionScore;
	}

	public void setConclusionScore(String conclusionScore) {
		this.conclusionScore = conclusionScore;
	}

	public String getCountDay() {
		return countDay;
	}

	public void setCountDay(String countDay) {
		this.countDay = countDay;
	}

	/**
	 * Averages are kept as text, so no rounding or precision rule applies; the text that was set
	 * is returned unchanged.
	 */
	public String getG1avg() {
		return g1avg;
	}

	public void setG1avg(String g1avg) {
		this.g1avg = g1avg;
	}

	/**
	 * Counts are Strings, and Integer.parseInt throws NumberFormatException on null or empty
	 * input, so callers must check before parsing.
	 */
	public String getG1detectCount() {
		return g1detectCount;
	}

	public void setG1detectCount(String g1detectCount) {
		this.g1detectCount = g1detectCount;
	}

	public String getG1max() {
		return g1max;
	}

	public void setG1max(String g1max) {
		this.g1max = g1max;
	}

	public String getG1min() {
		return g1min;
	}

	public void setG1min(String g1min) {
		this.g1min = g1min;
	}

	/**
	 * No check ties overtopCount to detectCount; an over-limit count larger than the detection
	 * count is stored as given.
	 */
	public String getG1overtopCount() {
		return g1overtopCount;
	}

	public void setG1overtopCount(String g1overtopCount) {
		this.g1overtopCount = g1overtopCount;
	}

	public String getG2avg() {
		return g2avg;
	}

	public void setG2avg(String g2avg) {
		this.g2avg = g2avg;
	}

	public String getG2detectCount() {
		return g2detectCount;
	}

	public void setG2detectCount(String g2detectCount) {
		this.g2detectCount = g2detectCount;
	}

	public String getG2max() {
		return g2max;
	}

	public void setG2max(String g2max) {
		this.g2max = g2max;
	}

	public String getG2min() {
		return g2min;
	}

	public void setG2min(String g2min) {
		this.g2min = g2min;
	}

	public String getG2overtopCount() {
		return g2overtopCount;
	}

	public void setG2overtopCount(String g2overtopCount) {
		this.g2overtopCount = g2overtopCount;
	}

	public String getG3avg() {
		return g3avg;
	}

	public void setG3avg(String g3avg) {
		this.g3avg = g3avg;
	}

	public String getG3detectCount() {
		return g3detectCount;
	}

	public void setG3detectCount(String g3detectCount) {
		this.g3detectCount = g3detectCount;
	}

	public String getG3max() {
		return g3max;
	}

	public void setG3max(String g3max) {
		this.g3max = g3max;
	}

	public String getG3min() {
		return g3min;
	}

	public void setG3min(String g3min) {
		this.g3min = g3min;
	}

	public String getG3overtopCount() {
		return g3overtopCount;
	}

	public void setG3overtopCount(String g3overtopCount) {
		this.g3overtopCount = g3overtopCount;
	}

	public String getHemoglobinAvg() {
		return hemoglobinAvg;
	}

	public void setHemoglobinAvg(String hemoglobinAvg) {
		this.hemoglobinAvg = hemoglobinAvg;
	}

	public String getHemoglobinDetectCount() {
		return hemoglobinDetectCount;
	}

	public void setHemoglobinDetectCount(String hemoglobinDetectCount) {
		this.hemoglobinDetectCount = hemoglobinDetectCount;
	}

	public String getHemoglobinMax() {
		return hemoglobinMax;
	}

	public void setHemoglobinMax(String hemoglobinMax) {
		this.hemoglobinMax = hemoglobinMax;
	}

	public String getHemoglobinMin() {
		return hemoglobinMin;
	}

	public void setHemoglobinMin(String hemoglobinMin) {
		this.hemoglobinMin = hemoglobinMin;
	}

	/**
	 * The hemoglobin over-limit count is independent of hemoglobinDetectCount in the same way as
	 * the glucose groups.
	 */
	public String getHemoglobinOvertopCount() {
		return hemoglobinOvertopCount;
	}

	public void setHemoglobinOvertopCount(String hemoglobinOvertopCount) {
		this.hemoglobinOvertopCount = hemoglobinOvertopCount;
	}
	
	
	/**
	 * Each rateMap setter changes only its own field; setting a Max leaves the matching Min
	 * untouched.
	 */
	public String getRateMapG1RateMax() {
		return rateMapG1RateMax;
	}

	public void setRateMapG1RateMax(String rateMapG1RateMax) {
		this.rateMapG1RateMax = rateMapG1RateMax;
	}

	public String getRateMapG1RateMin() {
		return rateMapG1RateMin;
	}

	public void setRateMapG1RateMin(String rateMapG1RateMin) {
		this.rateMapG1RateMin = rateMapG1RateMin;
	}

	public String getRateMapG2RateMax() {
		return rateMapG2RateMax;
	}

	public void setRateMapG2RateMax(String rateMapG2RateMax) {
		this.rateMapG2RateMax = rateMapG2RateMax;
	}

	public String getRateMapG2RateMin() {
		return rateMapG2RateMin;
	}

	public void setRateMapG2RateMin(String rateMapG2RateMin) {
		this.rateMapG2RateMin = rateMapG2RateMin;
	}

	public String getRateMapG3RateMax() {
		return rateMapG3RateMax;
	}

	public void setRateMapG3RateMax(String rateMapG3RateMax) {
		this.rateMapG3RateMax = rateMapG3RateMax;
	}

	public String getRateMapG3RateMin() {
		return rateMapG3RateMin;
	}

	public void setRateMapG3RateMin(String rateMapG3RateMin) {
		this.rateMapG3RateMin = rateMapG3RateMin;
	}

}
