/*
 * Runs a side-view defense mini game on libGDX and Box2D. The constructor builds a physics world
 * with a static floor, the map, a shared animation helper and the leaders. loadAttacker is then
 * called repeatedly to build one attacker template's animations per call. createAttacker spawns
 * fighters from those templates, and renderDefenseGame, called each frame, steps physics, updates
 * and draws everything, drops dead fighters and scrolls the map after the furthest player fighter.
 * World, map, camera, helper, fighter list and flags are static, so each new instance replaces
 * them, and clear frees them at the end.
 */
package zalroNix.defenseMiniGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import zalroNix.helper.AnimationHelper;

public class DefenseGame {
	/**
	 * Index into the key set of localListAttackers of the next template loadAttacker handles,
	 * which also equals how many have been loaded.
	 */
	private int loadId;
	public static World world;
	
	public static DefenseGameMap defenseGameMap;
	
	public static OrthographicCamera camera;
	
	/**
	 * Overwritten by the constructor with 60 / zoomFactor; the 100 only holds until a DefenseGame
	 * is built.
	 */
	public static float PIXELS_TO_METERS = 100f;
	public static float zoomFactor;
	
	/**
	 * Recreated empty by each constructor; fighters join through createAttacker and leave when
	 * renderDefenseGame finds them dead.
	 */
	static List<DefenseGameAttacker> localAttacker;
	private final List<DefenseGameLeader> localLeaders;
	private final HashMap<String,DefenseGameAttackerStruct> localListAttackers;
	public static AnimationHelper spriteCreate;
	private final SpriteBatch batch;
	private float elapsedTime;

	public static DefenseGame_If localControlMapIf;
	
	/**
	 * While true, each rendered frame moves the map to the furthest player fighter;
	 * disableAutoMove clears it and notifies, enableAutoMove sets it silently.
	 */
	public static boolean autoMoveEnabled;
    public static boolean fightStop;

	public DefenseGame(
			DefenseGame_If controlMapIf,
			DefenseGameMapStruct mapStruct,
			float unitScale,
			List<DefenseGameLeaderStruct> playerleaders,
			HashMap<String,DefenseGameAttackerStruct> listAttackers)
	{
		localControlMapIf = controlMapIf;
		DefenseGame.fightStop = false;
		DefenseGame.autoMoveEnabled = false;
		localLeaders = new ArrayList<DefenseGameLeader>();
		localAttacker = new ArrayList<DefenseGameAttacker>();
		// With screen width 1280 and unitScale 640, zoomFactor is 0.5 and PIXELS_TO_METERS is 120;
		// the floor width below divides by this new value, so these lines must come first.
		DefenseGame.zoomFactor = unitScale / Gdx.graphics.getWidth();
		DefenseGame.PIXELS_TO_METERS  =  60 / DefenseGame.zoomFactor;
		

	    
	    DefenseGame.world = new World(new Vector2(0, -10), true);
	           
	    // static floor edge for the physics world
	    BodyDef FloorDef = new BodyDef();
	    FloorDef.type = BodyDef.BodyType.StaticBody;
		float w = Gdx.graphics.getWidth() / PIXELS_TO_METERS;
	    FloorDef.position.set(0,  0f);

	    FixtureDef FloorFixDeff = new FixtureDef(); 
	    EdgeShape FloorEdgeShape = new EdgeShape();
		// The floor lies at height 2 and runs from one screen width left of the origin to ten
		// widths right of it.
		FloorEdgeShape.set(-w, 2f, w * 10, 2f);
	    FloorFixDeff.shape = FloorEdgeShape;    

	    Body floorBody = DefenseGame.world.createBody(FloorDef);
	    floorBody.createFixture(FloorFixDeff);
	    FloorEdgeShape.dispose();
	    

	    
		DefenseGame.spriteCreate = new AnimationHelper();
	    
		DefenseGame.defenseGameMap = new DefenseGameMap(mapStruct);
		this.localListAttackers = listAttackers;
		
		batch = new SpriteBatch();
		
		this.loadId = 0;
		for(final DefenseGameLeaderStruct e : playerleaders ){
			localLeaders.add(new DefenseGameLeader(e));
		}
	}
	
	/**
	 * Each call builds every non-null animation of one template, advances loadId and reports
	 * progress, returning false once all are done, so callers loop until false. With four
	 * templates the reports are 25, 50, 75 and 100. Order follows the HashMap key set, which stays
	 * the same only while the map is unchanged between calls.
	 */
	public boolean loadAttacker(){
		if(localListAttackers.size() > loadId){
			String key= (String) localListAttackers.keySet().toArray()[loadId];
			final DefenseGameAttackerStruct attacker = localListAttackers.get(key);
			if (attacker.spriteSheetWalk != null){
    			spriteCreate.animationCreate(
    					attacker.spriteSheetWalk,
    					attacker.spriteSheetWalkNumX,
    					attacker.spriteSheetWalkNumY,
    					attacker.spriteSheetWalkFps);
			}
			if (attacker.spriteSheetAttack != null){
				spriteCreate.animationCreate(
    					attacker.spriteSheetAttack,
    					attacker.spriteSheetAttackNumX,
    					attacker.spriteSheetAttackNumY,
    					attacker.spriteSheetAttackFps);
			}
			if (attacker.spriteSheetAttackCollision != null){
				spriteCreate.animationCreate(
    					attacker.spriteSheetAttackCollision,
    					attacker.spriteSheetAttackCollisionNumX,
    					attacker.spriteSheetAttackCollisionNumY,
    					attacker.spriteSheetAttackCollisionFps);
			}
			if (attacker.spriteSheetAttackProjectile != null){
				spriteCreate.animationCreate(
    					attacker.spriteSheetAttackProjectile,
    					attacker.spriteSheetAttackProjectileNumX,
    					attacker.spriteSheetAttackProjectileNumY,
    					attacker.spriteSheetAttackProjectileFps);
			}
			if (attacker.spriteSheetDeath != null){
				spriteCreate.animationCreate(
    					attacker.spriteSheetDeath,
    					attacker.spriteSheetDeathNumX,
    					attacker.spriteSheetDeathNumY,
    					attacker.spriteSheetDeathFps);
			}
			if (attacker.spriteSheetIdle != null){
				spriteCreate.animationCreate(
    					attacker.spriteSheetIdle,
    					attacker.spriteSheetIdleNumX,
    					attacker.spriteSheetIdleNumY,
    					attacker.spriteSheetIdleFps);
			}
			if (attacker.spriteSheetCoin != null){
				spriteCreate.animationCreate(
    					attacker.spriteSheetCoin,
    					attacker.spriteSheetCoinNumX,
    					attacker.spriteSheetCoinNumY,
    					attacker.spriteSheetCoinFps);
			}
			if (attacker.spriteSheetAwardBonusAttack != null){
				spriteCreate.animationCreate(
    					attacker.spriteSheetAwardBonusAttack,
    					attacker.spriteSheetAwardBonusAttackNumX,
    					attacker.spriteSheetAwardBonusAttackNumY,
    					attacker.spriteSheetAwardBonusAttackFps);
    		}
			loadId++;
			localControlMapIf.loadPercent((100f / localListAttackers.size()) * loadId);
			return true;
		}else{
			return false;
		}
	}
	
	public void moveMep(){
		DefenseGame.defenseGameMap.moveMep();
	}

	public void tileFrontLayerSetVisible(int tileLayer, boolean state){
		DefenseGame.defenseGameMap.tileFrontLayerSetVisible(tileLayer,state);
	}

	public void tileBackgroundLayerSetVisible(int tileLayer, boolean state){
		DefenseGame.defenseGameMap.tileBackgroundLayerSetVisible(tileLayer,state);
	}
	
	/**
	 * Unknown names are ignored; repeated names add further independent fighters.
	 */
	public void createAttacker(String attackerName){
		if(localListAttackers.containsKey(attackerName)){
			localAttacker.add(new DefenseGameAttacker(localListAttackers.get(attackerName)));
		}
	}
	
	public int getNumFighterPlayer()
	{
		int num = 0;
		for( final DefenseGameAttacker e: localAttacker ){
			if(e.localAttacker.control == DefenseGameAttackerStruct.controller.PLAYER){
				num++;
			}
		}
		return num;
	}
	public int getNumFighterPc()
	{
		int num = 0;
		for( final DefenseGameAttacker e: localAttacker ){
			if(e.localAttacker.control == DefenseGameAttackerStruct.controller.COMPUTER){
				num++;
			}
		}
		return num;
	}
	
	public void stopFight(boolean value){
		DefenseGame.fightStop = value;
	}
	
	public boolean fightStopped(){
		return DefenseGame.fightStop;
	}
	
	/**
	 * Frees animations, map, fighters, leaders, batch and finally the world; the static fields
	 * still point at the freed objects, so nothing may render until a new DefenseGame is built.
	 */
	public void clear(){

		
		DefenseGame.spriteCreate.cleanAnimation();
		DefenseGame.defenseGameMap.clear();

		for (final DefenseGameAttacker e : localAttacker){
			e.dispose();
		}
		for (final DefenseGameLeader e : localLeaders){
			e.dispose();
		}
		batch.dispose();
		DefenseGame.world.dispose();
	}
	
	/**
	 * Only notifies the listener when auto move was on, so repeated calls report once.
	 */
	public static void disableAutoMove(){
		if(DefenseGame.autoMoveEnabled){
			DefenseGame.autoMoveEnabled = false;
			DefenseGame.localControlMapIf.autoMoveDisable();
		}
	}
	
	public void enableAutoMove(boolean enable){
		DefenseGame.autoMoveEnabled = enable;
	}
	
	/**
	 * Draws one frame on the given RGBA background in a fixed order: physics, map, leaders,
	 * fighters, collisions, scroll, batched sprites, front map layer, then life displays.
	 */
	public void renderDefenseGame(float r, float g, float b, float a)
	{
		Gdx.gl.glClearColor(r, g, b, a);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		elapsedTime += Gdx.graphics.getDeltaTime();
		// Physics advances a fixed 1/60 s with 6 velocity and 2 position iterations whatever the
		// real frame time, while elapsedTime accumulates the real delta for animations.
		DefenseGame.world.step(1 / 60f, 6, 2);

		// Maps
		DefenseGame.defenseGameMap.renderMap(elapsedTime,camera);

		// Leaders
		for (final DefenseGameLeader e : localLeaders){
			e.renderLeader(elapsedTime,camera);
		}
		// Fighters
		float furthestFighter = 0;
		for (final Iterator<DefenseGameAttacker> it = localAttacker.iterator(); it.hasNext();){
			final DefenseGameAttacker element = it.next();
			element.renderAttacker(elapsedTime,camera);
			
			// get the furthest Fighter for auto move
			if(
					element.localAttacker.control == DefenseGameAttackerStruct.controller.PLAYER &&
					furthestFighter < element.getPos()
			){
				furthestFighter = element.getPos();
			}
			// Disposal Fighters
			if(element.getDeath()){
				element.dispose();
				it.remove();
			}
		}
		// Collision
		for (final DefenseGameAttacker e : localAttacker){
			e.renderCollision();
		}
		// Auto Move
		if(DefenseGame.autoMoveEnabled){
			defenseGameMap.setMapPos(furthestFighter);
		}
		
		// animation active
		batch.begin();
			// Leaders
			for (final DefenseGameLeader e : localLeaders){
				e.drawLeader(batch);
			}
			for (final DefenseGameAttacker e : localAttacker){
				e.drawAttacker(batch);
			}
			for (final DefenseGameAttacker e : localAttacker){
				e.drawAttackerCollision(batch);
			}
			for (final DefenseGameAttacker e : localAttacker){
				e.drawAttackerAwardBonusAttack(batch);
			}
			for (final DefenseGameLeader e : localLeaders){
				e.drawBombExplosion(batch);
			}
			// Maps
			DefenseGame.defenseGameMap.drawMap(batch);
		batch.end();

		// Maps front layer
		DefenseGame.defenseGameMap.renderMapFrontLayer();

		// draw Live 
		for (final DefenseGameAttacker e : localAttacker){
			e.renderLive();
		}
	}
}
