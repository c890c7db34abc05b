/*
 * Callback that receives a downloaded player scenario stat or the error that stopped the download.
 */
package com.ralretia.mm.application.api;

import com.ralretia.game.pb.PBApi;

public interface PlayerStatDownloadListener {
	public void playerStatDownloaded( PBApi.PlayerScenarioStat playerStat );
	
	public void error( Throwable e );
}
