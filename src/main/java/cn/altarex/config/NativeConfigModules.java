/*
 * String keys for three native config modules: stake, survey and road stake.
 */
package cn.altarex.config;

public interface NativeConfigModules {
    String MODULE_STAKE = "stake";
    String MODULE_SURVEY = "survey";
    String MODULE_ROAD_STAKE = "roadStake";
}
