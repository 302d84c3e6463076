/*
 * Spawns particle effects. Each public method names an XML emitter config, which addSystem loads
 * fresh on every call, places at the given pixel point and appends to
 * PlayState.instance.particles.
 */
package client;

import client.states.PlayState;

import java.io.IOException;

import org.newdawn.slick.particles.ParticleIO;
import org.newdawn.slick.particles.ParticleSystem;

public class Particles {

	public static void addFire(int x, int y){
		addSystem(x, y, "graphics/lastingFire.xml");
	}
	
	public static void addCastMans(int x, int y){
		addSystem(x, y, "graphics/castMans.xml");
	}
	
	public static void addCastTree(int x, int y){
		addSystem(x, y, "graphics/castTree.xml");
	}
	
	public static void addCastHill(int x, int y){
		addSystem(x, y, "graphics/castHill.xml");
	}
	
	/**
	 * An IOException is only logged at info level, so a missing config simply shows no effect.
	 */
	private static void addSystem(int x, int y, String xmls){
		try {
			ParticleSystem ps = ParticleIO.loadConfiguredSystem(xmls);
			ps.setPosition(x, y);
			PlayState.instance.particles.add(ps);
		} catch (IOException e) {
			PlayState.logger.info("Failed to load particle systems", e);
		}		
	}
}
