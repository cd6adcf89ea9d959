/*
 * Draws an animated clock wallpaper scene of gears, two hands, walls, a scrolling chain and dust,
 * plus a post effect centred on a fixed light position, all configured from the "WallpaperPrefs"
 * preferences. The constructor registers as a listener and applies the current preferences. Every
 * preference change and every surface creation sets needsReload, and the next onDrawFrame empties
 * the mesh, texture and shader caches and reloads them. Each frame then eases the camera, updates
 * gears and hands, draws an occluder pass into the half-size renderTarget, feeds that texture to
 * postEffects, and draws the full scene in a second pass, followed by dust and a tint.
 * onSizeChanged rebuilds renderTarget and resizes the post effect.
 */
package valrarix.clock;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import valrarix._engine30.AttribBinder;
import valrarix._engine30.Camera;
import valrarix._engine30.Defaults;
import valrarix._engine30.FrameTimer;
import valrarix._engine30.GL20;
import valrarix._engine30.GlRenderer;
import valrarix._engine30.NodeGroup;
import valrarix._engine30.PostRayRenderer;
import valrarix._engine30.RenderTarget;
import valrarix._engine30.Utility;
import valrarix._engine30.Vector3;

public final class ClockRenderer extends GlRenderer implements OnSharedPreferenceChangeListener
{
	/**
	 * Offscreen target at half the surface size, rebuilt by onSizeChanged; drawDepthPass fills it
	 * and its texture is the input to postEffects.render.
	 */
	private RenderTarget renderTarget;
	
	// start at beginning of rotation
	private float scrollOffset = 0.0f;

	/**
	 * Repositioned every frame by updateCamera; onSurfaceCreated hands it to the render context as
	 * the transform and sets its up axis to +z.
	 */
	private Camera camera = new Camera(1);
	private final FrameTimer frameTimer = new FrameTimer();
	
	/**
	 * Eases toward cameraTarget, the wallpaper's x offset. 0.5 centres the camera: -2 + 0.5 * 4 =
	 * 0 in portrait and -5 + 0.5 * 10 = 0 in landscape.
	 */
	private float cameraProgress = 0.5F;	
	private float cameraTarget = cameraProgress;

	/**
	 * Filled once by createGears and ordered by DepthComparator; drawn in both passes, with the
	 * depth shader override set during the first.
	 */
	private NodeGroup gearGroup = new NodeGroup();	
	/**
	 * The hour and minute hands; onSharedPreferenceChanged casts every entry to ClockHand, so only
	 * hands may be added here.
	 */
	private NodeGroup handGroup = new NodeGroup();
	
	/**
	 * Texture for the face in the main pass; raysName adds "_rays" for the face texture in the
	 * occluder pass, and clockfaceMeshName is "clockface_" plus the direction preference.
	 */
	private String clockfaceName;
	private String raysName;
	private String clockfaceMeshName;
	
	private final DustSystem dust = new DustSystem();
	/**
	 * Dust preference clamped to 7 and scaled to 0..1, passed to renderTint each frame.
	 */
	private float dustAmount;
	
	/**
	 * Fixed light position, passed with the camera to postEffects.updateCenter each frame.
	 */
	private final Vector3 lightPosition = new Vector3(0.0F, 4.5F, 4.5F);
	private final PostRayRenderer postEffects = new PostRayRenderer();
	
	/**
	 * Half the camera speed preference; multiplied by the frame delta it is the fraction of the
	 * remaining distance the camera covers in that frame.
	 */
	private float cameraSpeed;
	
	// set when the resources must be reloaded on the next frame
	private boolean needsReload = false;
		
	/**
	 * The hands must be added before onSharedPreferenceChanged runs, since it styles every hand
	 * already in handGroup; the call with an empty key still loads all preferences because the
	 * method reads them all regardless of key.
	 */
	public ClockRenderer(Context context)
	{
		super(context);
		
		// Same file name that WallpaperSettings points its preference manager at, so edits made
		// there reach this listener.
		SharedPreferences preferences = context.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(this);
		
		handGroup.add(new ClockHand(HandType.HOUR));
		handGroup.add(new ClockHand(HandType.MINUTE));
		
		onSharedPreferenceChanged(preferences, "");
	}

	/**
	 * Moves cameraProgress a step toward cameraTarget and maps it linearly to the camera's x, with
	 * a narrower sweep, lower eye and narrower field of view in portrait than in landscape.
	 */
	private void updateCamera(float deltaTime)
	{
		if (isPortrait())
		{
			// Example: speed 1, delta 0.1, progress 0.5 and target 1 give 0.5 + 0.1 * 0.5 = 0.55;
			// the step shrinks as the gap closes.
			cameraProgress = cameraSpeed * deltaTime * (cameraTarget - cameraProgress) + cameraProgress;
			
			// Progress 0 gives x = -2 and progress 1 gives x = 2.
			float posX = -2.0F + cameraProgress * 2.0F * 2.0F;			
			
			camera.setPosition(posX, -5.5F, -0.5F);																	
			camera.setTarget(0.0F, 4.0F, 3.0F);
			camera.setPerspective(55.0F, 0.1F, 500.0F);
		}
		else
		{
			cameraProgress = cameraSpeed * deltaTime * (cameraTarget - cameraProgress) + cameraProgress;
			
			// Progress 0 gives x = -5 and progress 1 gives x = 5.
			float posX = -5.0F + cameraProgress * 5.0F * 2.0F;			
			
			camera.setPosition(posX, -6.0F, -0.5F);							
			camera.setTarget(0.0F, 5.0F, 3.0F);
			camera.setPerspective(60.0F, 0.1F, 500.0F);
		}
		
		// Set every frame so a rotation or resize takes effect without another hook.
		camera.setAspectRatio(getAspectRatio());
	}
	
	/**
	 * Draws the scrolling chain, then the static chain, with premultiplied-alpha blending and
	 * depth writes off so neither hides what lies behind it; on return depth writes are back on
	 * and blending is off. It runs in both drawDepthPass and the main pass.
	 */
	private void drawChainLayer()
	{
		GL20.gl.glEnable(GL10.GL_BLEND);
		GL20.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GL20.gl.glDepthMask(false);
		
		renderContext.ensureIdentity();
		
		AttribBinder program = renderContext.shaders.getProgram("scroll");
		renderContext.setProgram(program);

		// Advances per call, not per second, and because the chain is drawn in both passes the
		// texture moves 0.005 per frame; the modulo below wraps the value into 0..1, so 1.0025
		// becomes 0.0025.
		scrollOffset += 0.0025F;
		
		// scroll the chain texture
		program.setUniform3f(29, scrollOffset % 1.0F, 0.0F, 0.0F);		

		program.setUniform1i(12, 0);		
		renderContext.textureUnits.bind("chain2");		
		renderContext.render(renderContext.meshes.getMesh("chain2"));
		
		// The second chain uses "simple", so only the first one is offset.
		program = renderContext.shaders.getProgram("simple");
		renderContext.setProgram(program);		
				
		program.setUniform1i(12, 0);		
		renderContext.textureUnits.bind("chain");
		renderContext.render(renderContext.meshes.getMesh("chain1"));		
		
		GL20.gl.glDepthMask(true);
		GL20.gl.glDisable(GL10.GL_BLEND);
	}
	
	/**
	 * Undoes the registration made in the constructor before the base teardown.
	 */
	@Override
	public void onDestroy()
	{
		SharedPreferences preferences = context.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		
		super.onDestroy();
	}
	
	/**
	 * The x offset becomes the camera's goal; updateCamera eases toward it instead of jumping.
	 */
	@Override
	public void onOffsetChanged(float xOffset, float yOffset)
	{
		super.onOffsetChanged(xOffset, yOffset);
		
		cameraTarget = xOffset;
	}

	@Override
	public void onTouch(float x, float y, int index)
	{
		super.onTouch(x, y, index);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onSurfaceCreated()
	{
		// called when the surface is created or recreated.
		super.onSurfaceCreated();

		// Set the background frame color to black
		GL20.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		GL20.gl.glEnable(GL10.GL_DEPTH_TEST);
		GL20.gl.glDepthFunc(GL10.GL_LEQUAL);

		GL20.gl.glEnable(GL10.GL_CULL_FACE);

		gearGroup.setName("gear");
		
		// The gears are made once; a recreated surface keeps them.
		if (gearGroup.size() == 0) {
			createGears();
		}
		
		// The GL context may be new, so loading is deferred to the next onDrawFrame, which empties
		// the caches first.
		needsReload = true;
		
		renderContext.setTransform(camera);
		
		camera.setUp(0.0F, 0.0F, 1.0F);
		
		postEffects.invalidate();
	}

	@Override
	public void onDrawFrame()
	{
		// Caches are cleared first so loadResources fills them afresh.
		if (needsReload)
		{
			// Cleared before loading, so a change that sets the flag while loading still triggers
			// another reload.
			needsReload = false;
			
			renderContext.meshes.unloadAll();
			renderContext.textureUnits.unloadAll();
			renderContext.shaders.unloadAll();
			
			loadResources();
		}
		
		// Must precede reading delta so animation uses this frame's elapsed time.
		frameTimer.update();
		
		float deltaTime = frameTimer.delta;
		
		Utility.log("Clock", frameTimer.fps);
		
	    // Update camera
		updateCamera(deltaTime);
	    
	    // Update gears
		gearGroup.update(deltaTime);
		
		// Update hands
		handGroup.update(deltaTime);
			    
		// Draw to FBO
		renderContext.beginPass(renderTarget, GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT, true);
		
		// Occluders (gears, front arch, front wall, second supports) write only depth here, so
		// they keep the cleared black while the rays texture, hands and chain drawn after them
		// show around their outlines in renderTarget.
		drawDepthPass();
		
		// Called before render so the effect uses this frame's camera.
		postEffects.updateCenter(camera, lightPosition);
		postEffects.render(renderContext, renderTarget.getTexture());
		
		// Draw clockface
		GL20.gl.glDisable(GL10.GL_BLEND);
		// Restores the state the main pass expects after the post effect.
		GL20.gl.glEnable(GL10.GL_DEPTH_TEST);
		
		// The second pass has no target, unlike the first, and clears colour and depth again.
		renderContext.beginPass(null, GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT, true);
	    
		// Gears and walls first, then the face with its blended hands, supports and back wall, and
		// the blended chain last.
		gearGroup.render(renderContext);
		drawWalls();		
		
		drawClockface();
		drawSupports();
		drawBackWall();
		drawChainLayer();
		
		// Draw Dust
		dust.update(deltaTime);
		
		// dust.update runs every frame, but drawing is skipped when the density is zero; depth
		// writes are restored afterwards while blending stays enabled.
		if (DustSystem.dustDensity > 0.0F)
		{
			GL20.gl.glEnable(GL10.GL_BLEND);
			GL20.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			GL20.gl.glDepthMask(false);
			
			dust.render(renderContext);
			
			GL20.gl.glDepthMask(true);
		}
		
		// Tint strength is dustAmount, in 0..1.
		postEffects.renderTint(renderContext, dustAmount);
	}
	
	@Override
	public float getFrameRate()
	{
		// Fixed rate of 30 frames per second reported to the base renderer.
		return 30.0f;
	}
	
	/**
	 * The old target is released before its replacement is made. Example: a 1080 by 1920 surface
	 * gives a 540 by 960 target and a 270 by 480 post effect size; integer division drops odd
	 * remainders.
	 */
	@Override
	protected void onSizeChanged()
	{
		super.onSizeChanged();
		
		if (renderTarget != null)
			renderTarget.release();
		
		postEffects.setSize(getWidth() / 4, getHeight() / 4);
		
		renderTarget = new RenderTarget(getWidth() / 2, getHeight() / 2, GL10.GL_TEXTURE_2D, GL10.GL_RGBA, GL11ExtensionPack.GL_RENDERBUFFER_OES, GL11ExtensionPack.GL_DEPTH_COMPONENT16, 0);  
	}

	/**
	 * Gear.shaderOverride is "depth" while the gear group renders here and is set back to null
	 * before the chain, so the main pass draws gears without it.
	 */
	public void drawDepthPass()
	{
		GL20.gl.glDisable(GL10.GL_BLEND);
		GL20.gl.glEnable(GL10.GL_DEPTH_TEST);
		
		// Colour writes off: these meshes only fill the depth buffer.
		GL20.gl.glColorMask(false, false, false, false);
		
		Gear.shaderOverride = "depth";
		gearGroup.render(renderContext);
		
		renderContext.ensureIdentity();
		
		AttribBinder program = renderContext.shaders.getProgram("depth");
		renderContext.setProgram(program);
		
		renderContext.render(renderContext.meshes.getMesh("frontarch"));
		renderContext.render(renderContext.meshes.getMesh("frontwall"));
		renderContext.render(renderContext.meshes.getMesh("supports2"));
		
		renderContext.ensureIdentity();
		
		GL20.gl.glColorMask(true, true, true, true);
		
		program = renderContext.shaders.getProgram("simple");
		renderContext.setProgram(program);
		
		program.setUniform1i(12, 0);
		
		// Depth writes stay off for the face and hands, so the hands blend over the face and
		// nothing drawn later is hidden by them.
		GL20.gl.glDepthMask(false);
		
		renderContext.textureUnits.bind(raysName);		
		renderContext.render(renderContext.meshes.getMesh(clockfaceMeshName));
		
		GL20.gl.glEnable(GL10.GL_BLEND);
		GL20.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// A static value shared by both hands: 1.0 here and 0.9 in drawClockface, so it must be
		// set before each render of handGroup.
		ClockHand.scale = 1.0F;
		handGroup.render(renderContext);
		
		GL20.gl.glDepthMask(true);
		
		Gear.shaderOverride = null;
		
		drawChainLayer();
	}

	/**
	 * Reads every preference regardless of key and ends by requesting a reload, so any change,
	 * including the constructor's call, reloads all resources on the next frame. Float.parseFloat
	 * throws NumberFormatException if a dust or speed value is not a number.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		clockfaceName = sharedPreferences.getString("pref_clockface", Defaults.get("pref_clockface_def"));
		raysName = clockfaceName + "_rays";
		
		String clockhandName = sharedPreferences.getString("pref_clockhands", Defaults.get("pref_clockhands_def"));
		
		for (int handIndex = 0; handIndex < handGroup.size(); ++handIndex)
		{
			((ClockHand) handGroup.get(handIndex)).setStyle(clockhandName);
		}
		
		String direction = sharedPreferences.getString("pref_direction", Defaults.get("pref_direction_def"));
		clockfaceMeshName = "clockface_" + direction;
		
		// Static, so it applies to every ClockHand; only the direction "outward" yields true.
		ClockHand.clockwise = direction.equals("outward");
		
		float dustRange = 7.0F;
		
		float dust = Float.parseFloat(sharedPreferences.getString("pref_dust", Defaults.get("pref_dust_def")));
		// Example: dust 3.5 gives min(7, 3.5) / 7 = 0.5 and a density of 0.35; dust 10 gives 1.0
		// and a density of 1.0.
		dustAmount = Math.min(dustRange, dust) / dustRange;
		
		DustSystem.dustDensity = dust / 10.0F;
		
		// Example: a preference of 2 gives cameraSpeed 1.
		this.cameraSpeed = Float.parseFloat(sharedPreferences.getString("pref_cameraspeed", Defaults.get("pref_cameraspeed_def"))) / 2.0F;		
		
		needsReload = true;
	}
	
	/**
	 * The first support mesh uses "simple" with one texture; the second uses "gear" with "gc4" and
	 * "gc4_s", each bound after its uniform is set, and is also an occluder in drawDepthPass.
	 */
	public void drawSupports()
	{
		GL20.gl.glDisable(GL10.GL_BLEND);
		
		renderContext.ensureIdentity();
		
		AttribBinder program = renderContext.shaders.getProgram("simple");
		renderContext.setProgram(program);
		
		program.setUniform1i(12, 0);
		
		renderContext.textureUnits.bind("supports");
		renderContext.render(renderContext.meshes.getMesh("supports"));
		
		program = renderContext.shaders.getProgram("gear");
		renderContext.setProgram(program);
		
		program.setUniform1i(12, 0);
		
		renderContext.textureUnits.bind("gc4");
		
		program.setUniform1i(16, 1);
		renderContext.textureUnits.bind("gc4_s");		
		
		renderContext.render(renderContext.meshes.getMesh("supports2"));
	}
	
	/**
	 * Face drawn with depth writes off, hands blended over it at scale 0.9, then depth writes
	 * restored, blending turned off and the band drawn with the same program object.
	 */
	public void drawClockface()
	{
		AttribBinder program = renderContext.shaders.getProgram("simple");
		renderContext.setProgram(program);
		
		
		program.setUniform1i(12, 0);
		
		GL20.gl.glDepthMask(false);
		
		renderContext.textureUnits.bind(clockfaceName);
		renderContext.render(renderContext.meshes.getMesh(clockfaceMeshName));
		
		GL20.gl.glEnable(GL10.GL_BLEND);
		GL20.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		ClockHand.scale = 0.9F;
		handGroup.render(renderContext);
		
		GL20.gl.glDepthMask(true);
		
		GL20.gl.glDisable(GL10.GL_BLEND);		
		renderContext.ensureIdentity();
		
		// Set again before the band because handGroup.render ran in between.
		renderContext.setProgram(program);
				
		program.setUniform1i(12, 0);
		renderContext.textureUnits.bind("clockouter");
		
		renderContext.render(renderContext.meshes.getMesh("clockband_mesh"));
	}
	
	public void drawBackWall()
	{
		GL20.gl.glDisable(GL10.GL_BLEND);

		renderContext.ensureIdentity();
		
		AttribBinder program = renderContext.shaders.getProgram("simple");
		renderContext.setProgram(program);		
		
		program.setUniform1i(12, 0);
		
		renderContext.textureUnits.bind("backwall");		
		renderContext.render(renderContext.meshes.getMesh("backwall_mesh"));
	}
	
	/**
	 * Every piece uses "simple"; each mesh is preceded by its texture, and several names differ
	 * between the two, such as "middlearches_mesh" with "midarches".
	 */
	public void drawWalls()
	{
		GL20.gl.glDisable(GL10.GL_BLEND);
		
		renderContext.ensureIdentity();
		
		AttribBinder program = renderContext.shaders.getProgram("simple");
		renderContext.setProgram(program);		
		
		program.setUniform1i(12, 0);		
		renderContext.textureUnits.bind("curvedwall");
		renderContext.render(renderContext.meshes.getMesh("curvedwall"));
		
		renderContext.textureUnits.bind("frontwall");		
		renderContext.render(renderContext.meshes.getMesh("frontwall"));
		
		renderContext.textureUnits.bind("backarch");		
		renderContext.render(renderContext.meshes.getMesh("backarch_mesh"));
		
		renderContext.textureUnits.bind("sidearchesleft");		
		renderContext.render(renderContext.meshes.getMesh("sidearch_left_mesh"));
		
		renderContext.textureUnits.bind("sidearchesright");		
		renderContext.render(renderContext.meshes.getMesh("sidearch_right_mesh"));
		
		renderContext.textureUnits.bind("frontarch");		
		renderContext.render(renderContext.meshes.getMesh("frontarch"));
		
		renderContext.textureUnits.bind("toparches");
		renderContext.render(renderContext.meshes.getMesh("toparches_mesh"));
		
		renderContext.textureUnits.bind("lowerarches");
		renderContext.render(renderContext.meshes.getMesh("lowerarches_mesh"));
		
		renderContext.textureUnits.bind("midarches");		
		renderContext.render(renderContext.meshes.getMesh("middlearches_mesh"));
		
		renderContext.textureUnits.bind("ledges");
		renderContext.render(renderContext.meshes.getMesh("ledges_mesh"));
		
		renderContext.textureUnits.bind("midarchesfeet");		
		renderContext.render(renderContext.meshes.getMesh("middlearches_feet_mesh"));
			}
	
	/**
	 * Adds the gears in three batches by rotation axis, eleven around y, four around z and two
	 * around x, with one Vector3 set between batches.
	 */
	public void createGears()
	{
		Vector3 rotationAxis = new Vector3(0.0F, 1.0F, 0.0F);
		
		GearManager.addGear(gearGroup, "gc1", "gc1", 0.000F, -1.888F, 4.498F, 0.25F, rotationAxis);
		
		GearManager.addGear(gearGroup, "gear1", "gear1", -3.685F, 1.415F, 0.591F, -0.4F, rotationAxis);
		
		GearManager.addGear(gearGroup, "gc4", "gc4", -0.426F, -2.989F, -0.288F, 1.25F, rotationAxis);		
		GearManager.addGear(gearGroup, "gear4", "gear4", -0.426F, -3.232F, -0.288F, 1.25F, rotationAxis);		
		GearManager.addGear(gearGroup, "gear7", "gear7", -0.426F, 1.422F, -0.288F, 1.25F, rotationAxis);		
		GearManager.addGear(gearGroup, "gc3", "gc3", 0.79F, -3.194F, 0.112F, -1.0F, rotationAxis);
		GearManager.addGear(gearGroup, "gear3", "gear3", 0.79F, -3.224F, 0.112F, -1.0F, rotationAxis);
		GearManager.addGear(gearGroup, "gear8", "gear8", 0.79F, 0.575F, 0.112F, -1.0F, rotationAxis);
		GearManager.addGear(gearGroup, "gc5", "gc5", 3.018F, 0.584F, 0.557F, 0.51F, rotationAxis);
		GearManager.addGear(gearGroup, "gear2", "gear2", 3.018F, 0.584F, 0.557F, 0.51F, rotationAxis);
		GearManager.addGear(gearGroup, "gear6", "gear6", 0.465F, 1.414F, -1.899F, -0.8F, rotationAxis);
		
		rotationAxis.set(0.0F, 0.0F, 1.0F);
			
		GearManager.addGear(gearGroup, "gear5", "gear5", 2.460F, 0.000F, 1.985F, -1.326F, rotationAxis);			
		GearManager.addGear(gearGroup, "gc2", "gc2", 2.458F, 0.000F, 1.983F, -1.326F, rotationAxis);
		GearManager.addGear(gearGroup, "gc6", "gc6", -3.877F, -3.054F, -1.121F, -0.55F, rotationAxis);		
		GearManager.addGear(gearGroup, "gear9", "gear9", -3.877F, -3.054F, -1.121F, -0.55F, rotationAxis);
		
		rotationAxis.set(1.0F, 0.0F, 0.0F);
		
		GearManager.addGear(gearGroup, "gear10", "gear11", 4.809F, -3.497F, -0.981F, -1.0F, rotationAxis);
		GearManager.addGear(gearGroup, "gear11", "gear11", 4.752F, -3.497F, -0.981F, 1.0F, rotationAxis);
		
		// Set after all gears are added; it puts a node first when its position.y is smaller.
		gearGroup.setComparator(new DepthComparator(this));
	}
	
	/**
	 * Refills the caches emptied in onDrawFrame with meshes, textures and six programs, each given
	 * as name, vertex source and pixel source ("scroll" shares "simple_ps", "tint" shares
	 * "simple_vs"), then the gear and post effect resources.
	 */
	public void loadResources()
	{
		renderContext.meshes.load("backarch_mesh");
		renderContext.meshes.load("backwall_mesh");
		renderContext.meshes.load("clockband_mesh");
		renderContext.meshes.load("curvedwall");
		renderContext.meshes.load("frontwall");
		renderContext.meshes.load("ledges_mesh");
		renderContext.meshes.load("lowerarches_mesh");
		renderContext.meshes.load("frontarch");
		renderContext.meshes.load("middlearches_mesh");
		renderContext.meshes.load("middlearches_feet_mesh");
		renderContext.meshes.load("sidearch_left_mesh");
		renderContext.meshes.load("sidearch_right_mesh");
		renderContext.meshes.load("supports");
		renderContext.meshes.load("supports2");
		renderContext.meshes.load("toparches_mesh");
		
		renderContext.textureUnits.loadTexture("backarch");
		renderContext.textureUnits.loadTexture("backwall");
		renderContext.textureUnits.loadTexture("clockouter");
		renderContext.textureUnits.loadTexture("curvedwall");
		renderContext.textureUnits.loadTexture("frontarch");
		renderContext.textureUnits.loadTexture("frontwall");
		renderContext.textureUnits.loadTexture("ledges");
		renderContext.textureUnits.loadTexture("lowerarches");
		renderContext.textureUnits.loadTexture("midarches");
		renderContext.textureUnits.loadTexture("midarchesfeet");
		renderContext.textureUnits.loadTexture("sidearchesleft");
		renderContext.textureUnits.loadTexture("sidearchesright");
		renderContext.textureUnits.loadTexture("supports");
		renderContext.textureUnits.loadTexture("toparches");
		
		renderContext.shaders.createProgram("simple", "simple_vs", "simple_ps");
    	renderContext.shaders.createProgram("scroll", "scroll_vs", "simple_ps");
    	renderContext.shaders.createProgram("depth", "depth_vs", "depth_ps");
    	renderContext.shaders.createProgram("tint", "simple_vs", "tint_ps");
    	renderContext.shaders.createProgram("p_basic", "particle_basic_vs", "particle_basic_ps");
    	renderContext.shaders.createProgram("gear", "gear_vs", "gear_ps");    	
    	
    	GearManager.loadResources(renderContext);
    	postEffects.loadPrograms(renderContext);
	}
}
