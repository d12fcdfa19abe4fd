package com.galvoria.loong.common.data;

/**
 * Another player of the team, shown with the bars of its main battle pet.
 */
public class NetPlayer extends AbstractUnit {

	public int battlePetHp, battlePetHpMax;
	public int battlePetMp, battlePetMpMax;
	public int battlePetLevel;
}
