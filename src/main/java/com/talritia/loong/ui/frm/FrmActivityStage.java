package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;

/**
 * The event stages entry of the activity list: ActivityData.open builds it by name once 49/61 lets
 * it open. It opens the event stage map on its first page (StageActivityFunction.init reads the
 * page set by setLockStage).
 */
public class FrmActivityStage {

	public FrmActivityStage() {
		GameFunction.getStageActivity().setLockStage(0);
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_STAGE_ACTIVITY);
	}
}
