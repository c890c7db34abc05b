/*
 * Static client for the game's scenario, stat and career endpoints. Each synchronous method sends
 * a request through the inherited sendRequest or postRequest and casts the reply to the protobuf
 * type whose default instance it passes. All replies are parsed with one extension registry that
 * is filled once in the static initializer. Each async method wraps the matching call in an
 * AsyncRunnable and hands it, with the supplied handler, to the AsyncExecutor singleton under a
 * label. The career, skills, player stat and achievements requests read MMApplication's login
 * token at call time.
 */
package com.ralretia.mm.application.api;

import com.ralretia.applet.GameHelper;
import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.mm.application.ui.NationName;
import com.ralretia.util.ApiHelper;
import com.ralretia.util.AsyncExecutor;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ExtensionRegistry;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMApiHelper extends ApiHelper {
	private static Logger log = LoggerFactory.getLogger( MMApiHelper.class );
	
	public static ExtensionRegistry registry = ExtensionRegistry.newInstance();
	
	/**
	 * Set by login; the other requests here use MMApplication's token rather than this field.
	 */
	private static PBApi.LoginToken fLoginToken;
	
	static {
		Protobuf.registerAllExtensions(registry);
    	PBMM.registerAllExtensions(registry);				
	}
	
	/**
	 * Posts user and key as form parameters and keeps the returned token in the static field,
	 * overwriting any earlier one.
	 */
	public static PBApi.LoginToken login( String serverUrl, String user, String key ) throws java.io.IOException, Exception {
		final Map<String, String> params = ImmutableMap.of("user", user, "key", key );		
		fLoginToken = (PBApi.LoginToken) postRequest(serverUrl, PBApi.LoginToken.getDefaultInstance(), registry, params);
		return fLoginToken;
	}
	
	/**
	 * Passes the current locale string from GameHelper and the mode as extra request arguments.
	 */
	public static PBApi.ScenarioList getScenarioList( String url, String mode ) throws java.io.IOException, Exception {
		return (PBApi.ScenarioList) sendRequest( url, PBApi.ScenarioList.getDefaultInstance(), registry, GameHelper.getLocaleString(), mode );
	}
	
	/**
	 * Runs getScenarioList on the AsyncExecutor under the label getScenarioList. The url and mode
	 * are final so the anonymous runnable can capture them.
	 */
	public static void getAsyncScenarioList( final String url, final String mode, AsyncExecutor.AsyncHandler result ) {
		AsyncExecutor.getInstance().execute("getScenarioList",
				new AsyncExecutor.AsyncRunnable() {
					@Override
					public Object run( String method ) throws Exception {
						return getScenarioList( url, mode ) ;
					}
				} ,
				result);
	}
	
	public static PBStat.StatScenario getScenario( String url ) throws java.io.IOException, Exception {
		return (PBStat.StatScenario) sendRequest( url, PBStat.StatScenario.getDefaultInstance(), registry, GameHelper.getLocaleString() );
	}
	
	public static void getAsyncScenario( final String url, AsyncExecutor.AsyncHandler result ) {
		AsyncExecutor.getInstance().execute("getScenario",
				new AsyncExecutor.AsyncRunnable() {
					@Override
					public Object run( String method ) throws Exception {
						return getScenario( url ) ;
					}
				} ,
				result);
	}
	
	public static PBApi.OfficerCareer getOfficerCareer( String url) throws java.io.IOException, Exception {
		// Adds the ID from MMApplication's current login token as the extra argument, so the token
		// is read on each call.
		return (PBApi.OfficerCareer) sendRequest( url, PBApi.OfficerCareer.getDefaultInstance(), registry, MMApplication.getLoginToken().getId() );
	}
	
	public static void getAsyncOfficerCareer( final String url, AsyncExecutor.AsyncHandler result ) {
		AsyncExecutor.getInstance().execute("getOfficerCareer",
				new AsyncExecutor.AsyncRunnable() {
					@Override
					public Object run( String method ) throws Exception {
						return getOfficerCareer( url ) ;
					}
				} ,
				result);
	}
	
	public static void getAsyncSkills( final String url, AsyncExecutor.AsyncHandler result ) {
		AsyncExecutor.getInstance().execute("getSkills",
				new AsyncExecutor.AsyncRunnable() {
					@Override
					public Object run( String method ) throws Exception {
						return getSkills( url );
					}
				} ,
				result);
	}
	
	public static PBApi.Skills getSkills( String url ) throws java.io.IOException, Exception {
		return (PBApi.Skills) sendRequest( url, PBApi.Skills.getDefaultInstance(), registry, MMApplication.getLoginToken().getId() );
	}
	
	public static void getAsyncPlayerStat( final String url, AsyncExecutor.AsyncHandler result ) {
		AsyncExecutor.getInstance().execute("getPlayerStat",
				new AsyncExecutor.AsyncRunnable() {
					@Override
					public Object run( String method ) throws Exception {
						return getPlayerStat( url );
					}
				} ,
				result);
	}
	
	public static PBApi.PlayerScenarioStat getPlayerStat( String url ) throws java.io.IOException, Exception {
		return (PBApi.PlayerScenarioStat) sendRequest( url, PBApi.PlayerScenarioStat.getDefaultInstance(), registry, MMApplication.getLoginToken().getId() );
	}
	
	/**
	 * The year and start values are captured for the background call and passed through unchanged.
	 */
	public static void getAsyncServiceRecords( final String url, final int year, final int start, AsyncExecutor.AsyncHandler asyncHandler ) {
		AsyncExecutor.getInstance().execute("getSkills",
				new AsyncExecutor.AsyncRunnable() {
					@Override
					public Object run( String method ) throws Exception {
						return getServiceRecords( url, year, start );
					}
				} ,
				asyncHandler);
	}
	
	public static void getAsyncPlayerAchievements( final String url, AsyncExecutor.AsyncHandler asyncHandler ) {
		AsyncExecutor.getInstance().execute("getSkills",
				new AsyncExecutor.AsyncRunnable() {
					@Override
					public Object run( String method ) throws Exception {
						return getPlayerAchievements( url );
					}
				} ,
				asyncHandler);
	}
	
	public static PBApi.PlayerAchievements getPlayerAchievements( String url ) throws java.io.IOException, Exception {
		return (PBApi.PlayerAchievements) sendRequest( url, PBApi.PlayerAchievements.getDefaultInstance(), registry, MMApplication.getLoginToken().getId() );		
	}
	
	/**
	 * Unlike the player requests, sends the year and start values instead of the login ID.
	 */
	protected static PBApi.ServiceRecords getServiceRecords( String url, int year, int start ) throws java.io.IOException, Exception {
		return (PBApi.ServiceRecords) sendRequest( url, PBApi.ServiceRecords.getDefaultInstance(), registry, year, start );
	}
	
	/**
	 * Runs postTitleNation rather than setTitleNation, so a failed post propagates out of run
	 * instead of being logged and replaced by a default.
	 */
	public static void setAsyncTitleNation( final String url, final NationName nation, AsyncExecutor.AsyncHandler asyncHandler ) {
		AsyncExecutor.getInstance().execute("setTitleNation",
				new AsyncExecutor.AsyncRunnable() {
					@Override
					public Object run( String method ) throws Exception {
						return postTitleNation( url, nation );
					}
				} ,
				asyncHandler);
	}
	
	/**
	 * Synchronous variant that logs any exception and returns the empty default OfficerCareer.
	 * Callers therefore get a blank career rather than an error when the post fails.
	 */
	public static PBApi.OfficerCareer setTitleNation(String url, NationName nation) {
		try {
			return postTitleNation(url, nation);
		} catch (IOException e) {
			log.error("Exception caught", e);
		} catch (Exception e) {
			log.error("Exception caught", e);
		}
		
		return PBApi.OfficerCareer.getDefaultInstance();
	}
	
	/**
	 * Converts the UI NationName to the protobuf Nation by constant name, so both enums must share
	 * names; valueOf throws IllegalArgumentException for a name with no match. The PlayerNation
	 * message goes to postRequest with an empty argument array.
	 */
	private static PBApi.OfficerCareer postTitleNation(String url, NationName nation) throws java.io.IOException, Exception {
		return (PBApi.OfficerCareer) postRequest(url,
				PBApi.PlayerNation.newBuilder().setNation(PBMMSed.Nation.valueOf(nation.name())).build(),
				PBApi.OfficerCareer.getDefaultInstance(), registry, new Object[0]);
	}
}
