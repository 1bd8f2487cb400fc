/*
 * Shared stake keys, stake point status values and direction flags (+1/-1) used by the stake
 * survey code.
 */
package cn.altarex.gisbook.survey;

public interface StakeConstants 
{
	boolean JAVA_DEBUG = false; //是否打印手簿的log。
	
	String KEY_STAKE_SETTING = "stakeSetting";
	
	String KEY_STAKE_POINT = "stakePoint";
	
	int STAKE_POINT_STATUS_NOT_STAKE = 0;
	
	int STAKE_POINT_STATUS_STAKED = 1;
	
	
	
	int PLUS_STAKE_FLAG = 1;      //正向
	
	int MINUS_STAKE_FLAG = -1;   //反向
	
	int Pre_FLAG = -1;
	
	int NEXT_FLAG = 1;
}
