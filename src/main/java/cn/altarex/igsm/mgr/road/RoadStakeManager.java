/*
 * Holds the stake-out state for horizontal curves in two static objects. stakeParam stores the
 * start parameters. changeStakeParam stores the parameters used to step between stakes. Both are
 * shared by every HorizontalCurveStakeManager, and the interface's constants expose one instance
 * of each manager. CrossSectionStakeManager changes the lateral offset ("distance") through that
 * shared horizontal manager, which writes it into both objects.
 */
package cn.altarex.igsm.mgr.road;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.road.entitiy.ChangeRoadStakeParam;
import cn.altarex.road.entitiy.HorzStakeParam;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public interface RoadStakeManager {

	public static HorizontalCurveStakeManager HORIZONTAL_CURVE_STAKE_MANAGER = new HorizontalCurveStakeManager();
	
	public static CrossSectionStakeManager SECTION_STAKE_MANAGER = new CrossSectionStakeManager();

	public static class CrossSectionStakeManager {
		/**
		 * Moves outward on the given side by the configured spacing. minusOffset moves inward by
		 * the same amount.
		 */
		public void plusOffset(int sideType) {
			HORIZONTAL_CURVE_STAKE_MANAGER.setXOffsetDistance(calcXOffset(sideType, TemporaryCache.getInstance().getRoadStakeSetting().getSpacing()));
		}

		public void minusOffset(int sideType) {
			HORIZONTAL_CURVE_STAKE_MANAGER.setXOffsetDistance(calcXOffset(sideType, -1 * TemporaryCache.getInstance().getRoadStakeSetting().getSpacing()));
		}

		// sideType: -1 is the left side, 1 the right side
		private double calcXOffset(int sideType, double offset) {
			// If the current offset lies on the other side, the result jumps to the requested side
			// at one step. Otherwise the step is added to the magnitude, and the result clamps to
			// 0 if it would cross the centerline. With spacing 2 and sideType -1: offset -3 plus
			// gives -5, minus gives -1, and -1 minus gives 0. Offset 3 plus gives -2.
			int symbol = (sideType == -1 ? -1 : 1);
			double newXOffsetDistance = 0L;
			if ((sideType == -1 && HORIZONTAL_CURVE_STAKE_MANAGER.getXOffsetDistance() > 0) || (sideType == 1 && HORIZONTAL_CURVE_STAKE_MANAGER.getXOffsetDistance() < 0)) {
				newXOffsetDistance = symbol * offset;
			} else {
				newXOffsetDistance = symbol * (Math.abs(HORIZONTAL_CURVE_STAKE_MANAGER.getXOffsetDistance()) + offset);
				if ((sideType == -1 && newXOffsetDistance > 0) || (sideType == 1 && newXOffsetDistance < 0)) {
					newXOffsetDistance = 0;
				}
			}
			return newXOffsetDistance;
		}

		/**
		 * Mirrors the offset to the other side while keeping its magnitude.
		 */
		public void switchSide() {
			HORIZONTAL_CURVE_STAKE_MANAGER.setXOffsetDistance(-HORIZONTAL_CURVE_STAKE_MANAGER.getXOffsetDistance());
		}
	}

	public static class HorizontalCurveStakeManager implements StakeManager {

		/**
		 * Static, so every instance reads and writes the same start parameters. It begins with all
		 * values zero.
		 */
		private static HorzStakeParam stakeParam = new HorzStakeParam(0L, 0, 0L, 0L, 0L);
		private static ChangeRoadStakeParam changeStakeParam = new ChangeRoadStakeParam();

		static {
			// Runs once at class load. Each constructor call sets the distance to 20 again.
			changeStakeParam.setStakeDistance(20);
		}

		/**
		 * Each construction copies stakeParam into changeStakeParam and resets the stake distance
		 * to 20.
		 */
		public HorizontalCurveStakeManager() {
			syncChangeStakeParam(stakeParam);
			setStakeDistance(20);
		}

		@Override
		public JSONObject generateChangeStakeParam(int flag) {
			// The JSON round trip makes a separate copy, so setOffset does not change the shared
			// changeStakeParam.
			ChangeRoadStakeParam param = JSON.parseObject(JSON.toJSONString(changeStakeParam), ChangeRoadStakeParam.class);
			param.setOffset(flag);
			return (JSONObject) JSON.toJSON(param);
		}

		private static void setStakeDistance(double stakeDistance) {
			synchronized (changeStakeParam) {
				changeStakeParam.setStakeDistance(stakeDistance);
			}
		}

		public double getStakeDistance() {
			return changeStakeParam.getStakeDistance();
		}

		/**
		 * Copies the fields into the existing stakeParam instead of replacing it, so the object
		 * used as a lock stays the same.
		 */
		public void changeStakeParam(HorzStakeParam newStartParam, double stakeDistance) {
			synchronized (stakeParam) {
				stakeParam.setTargetMileage(newStartParam.getTargetMileage());
				stakeParam.setDistance(newStartParam.getDistance());
				stakeParam.setOffsetType(newStartParam.getOffsetType());
				stakeParam.setOffsetX(newStartParam.getOffsetX());
				stakeParam.setOffsetY(newStartParam.getOffsetY());
			}
			syncChangeStakeParam(newStartParam);
			setStakeDistance(stakeDistance);
		}

		@Override
		public void cacheCurrentMileage(double currentMileage) {
			synchronized (changeStakeParam) {
				changeStakeParam.setCurrentMileage(currentMileage);
				stakeParam.setTargetMileage(currentMileage);
			}
		}

		public static void cacheStakeMileage(double stakeMileage) {
			synchronized (changeStakeParam) {
				changeStakeParam.setStakeMileage(stakeMileage);
			}
		}

		/**
		 * Sets both the current mileage and the stake mileage to the new start's target mileage.
		 * The nested locks on changeStakeParam are reentrant.
		 */
		private void syncChangeStakeParam(HorzStakeParam newStartParam) {
			synchronized (changeStakeParam) {
				cacheCurrentMileage(newStartParam.getTargetMileage());
				cacheStakeMileage(newStartParam.getTargetMileage());
				changeStakeParam.setDistance(newStartParam.getDistance());
				changeStakeParam.setOffsetType(newStartParam.getOffsetType());
				changeStakeParam.setOffsetX(newStartParam.getOffsetX());
				changeStakeParam.setOffsetY(newStartParam.getOffsetY());
			}
		}

		@Override
		public JSONObject getStartStakeParam() {
			HorzStakeParam param = null;
			try {
				// Returns a snapshot where cloning works. If cloning fails, it serializes the
				// shared object itself.
				param = (HorzStakeParam) stakeParam.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				param = stakeParam;
			}
			return (JSONObject) JSON.toJSON(param);
		}

		@Override
		public double getCurrentMileage() {
			return changeStakeParam.getCurrentMileage();
		}

		public double getXOffsetDistance() {
			return stakeParam.getDistance();
		}

		/**
		 * Writes both objects so the start and change parameters carry the same offset.
		 */
		public void setXOffsetDistance(double xOffsetDistance) {
			stakeParam.setDistance(xOffsetDistance);
			changeStakeParam.setDistance(xOffsetDistance);
		}
	}

	public interface StakeManager {

		public JSONObject generateChangeStakeParam(int offset);

		public void cacheCurrentMileage(double currentMileage);

		public double getCurrentMileage();

		public JSONObject getStartStakeParam();
	}
}
