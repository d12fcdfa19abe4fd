package com.talritia.loong.gamefunction;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.ui.frm.FrmGuildWarsCheck;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuildStrideWarFunction extends GameFunction {
	/** 公会跨服战信息 */
	public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();
	
	 private int stateTipIndex = -1;
	 public  List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();
	 public  List<GuildWarData> guildWarTwoInfo =new ArrayList<GuildWarData>();
	 /**
	  * Static, so it holds the team id from the last request made by any instance.
	  */
	 private static int curLookBattleTeamId ;
	 /**
	  * Opens the battle check view for the bracket slot that eventID points to. Returns true only
	  * when the scan finds a match; the direct lookup and the no-data tip both return false.
	  */
	 private Boolean refreshFourButtonState(int eventID){
	     // 9 to 16 entries use the four-way list; any other size falls back to the two-way list.
	     if(guildWarInfo.size()>=9 &&guildWarInfo.size() <=16){
	         if(guildWarFourInfo.size()>0){
					// In these states eventID is used directly as an index into the list.
					if (stateTipIndex == 3 || stateTipIndex == 5|| stateTipIndex == 7|| stateTipIndex == 9) {
						FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarFourInfo.get(eventID).getBattleTeamFourID();
						frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
					}else{
						for(int k =0;k<guildWarFourInfo.size();k++){
							for (int i = 0; i < guildWarInfo.size(); i++) {
									// Only int keys 0 to size-1 are visited, so the slot keys must
									// be consecutive from 0.
									if(guildWarInfo!=null && guildWarInfo.get(i) != null&& guildWarInfo.containsKey(i)){
										if(guildWarFourInfo.get(k).getSuccessFourID() == guildWarInfo.get(i).getGuildId()){
											// Each eventID covers four map keys: 0 takes even keys
											// 0-6, 1 takes odd keys 1-7, 2 takes even keys 8-14, 3
											// takes odd keys 9-15. For example, a winner at key 10
											// matches eventID 2.
											if(eventID ==0 && (i==0 ||i==2||i==4 ||i==6)){
												FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
												curLookBattleTeamId = guildWarFourInfo.get(k).getBattleTeamFourID();
												frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
												return true;
											}else if(eventID ==1 &&(i==1 ||i==3 ||i==5 ||i==7)){
												FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
												curLookBattleTeamId = guildWarFourInfo.get(k).getBattleTeamFourID();
												frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
												return true;
											}else if(eventID ==2 &&(i==8 ||i==10||i==12 ||i==14)){
												FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
												curLookBattleTeamId = guildWarFourInfo.get(k).getBattleTeamFourID();
												frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
												return true;
											}else if(eventID ==3 &&(i==9 ||i==11 ||i==13 ||i==15)){
												FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
												curLookBattleTeamId = guildWarFourInfo.get(k).getBattleTeamFourID();
												frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
												return true;
											}
										}
								
							 }
							
							}	
						}	
					}
			 }else{
				    // An empty list opens the view with the no-data tip instead.
				    FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
					frmGruildWarCheck.setOpenNodatatip(); 
				   	frmGruildWarCheck.openFrmGuildWarCheck();
			       	frmGruildWarCheck.refresh();
			 }
	          
		}else{
			 if(guildWarTwoInfo.size()>0){
				 if (stateTipIndex == 3 || stateTipIndex == 5|| stateTipIndex == 7|| stateTipIndex == 9) {
						FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarTwoInfo.get(eventID).getBattleTeamTwoID();
						frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
					}else{
			        	for(int k =0;k<guildWarTwoInfo.size();k++){
			        		for (int i = 0; i < guildWarInfo.size(); i++) {
				 						if(guildWarInfo!=null && guildWarInfo.get(i) != null&& guildWarInfo.containsKey(i)){
					 						if(guildWarTwoInfo.get(k).getSuccessTwoID() == guildWarInfo.get(i).getGuildId()){
					 							// The two-way branch only matches eventID 0 or 1, on
					 							// keys 0-7.
					 							if(eventID ==0 && (i==0 ||i==2||i==4 ||i==6)){
					 								FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
					 								curLookBattleTeamId = guildWarTwoInfo.get(k).getBattleTeamTwoID();
					 								frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
					 								return true;
					 							}else if(eventID ==1 &&(i==1 ||i==3 ||i==5 ||i==7)){
					 								FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
					 								curLookBattleTeamId = guildWarTwoInfo.get(k).getBattleTeamTwoID();
													frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
													return true;
												}
					 									 						}
					 				}
							}
			
			        	} 
				   }
		    }else{
			    	 FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
					 frmGruildWarCheck.setOpenNodatatip();
					 frmGruildWarCheck.openFrmGuildWarCheck();  
				     frmGruildWarCheck.refresh();
		    }
		}
		return false;
	}
}
