/*
 * Runs the tutorial story as one-shot plot points, each a Check condition paired with an Event
 * that opens a talking panel. init queues the points in order. update evaluates every pending
 * point against the current PlayState, and once a point's check passes its event runs and the
 * point is removed. Timing checks compare elapsedTime with timestamps set elsewhere, such as
 * createdMans from the castMans miracle.
 */
package client;

import client.states.PlayState;

import java.util.Iterator;
import java.util.LinkedList;

import scratch.P1;

import shared.Map;
import shared.Resource;

public class Plot {
	/**
	 * Float.MAX_VALUE means "not yet happened". MAX_VALUE + 2 still rounds to MAX_VALUE in float,
	 * so elapsedTime > createdMans + 2 stays false until a real time is stored.
	 */
	public static float createdMans = Float.MAX_VALUE;
	public static float createdTent = Float.MAX_VALUE;

	public static void init(){
		// In debug mode the list stays empty, so no story appears. Calling init twice would queue
		// every point twice.
		if(Loader.debugMode)
			return;
		
		CreateEvent(
			new Check(){
				@Override
				public Boolean eval(PlayState s){
					if(s.elapsedTime > 4)
						return true;
					else
						return false;
				}
			},
			new Event(){
				@Override
				public Boolean eval(PlayState s){
					s.openTalkingPanel("What an empty world you've created... " +
							"Use your powers of creation to create some mans.", null);
					return true;
				}
			}
		);
		
		CreateEvent(
			new Check(){
				@Override
				public Boolean eval(PlayState s){
					if(s.elapsedTime > createdMans + 2)
						return true;
					else
						return false;
				}
			},
			new Event(){
				@Override
				public Boolean eval(PlayState s){
					s.openTalkingPanel("Lord, please guide your mans to have dominion over all the isles. " +
							"Use the HAND OF GOD to DRAG me to a farm field, so I can gather food.", Loader.worshiperGuy);
					return true;
				}
			}
		);
		
		CreateEvent(
			new Check(){
				@Override
				public Boolean eval(PlayState s){
					// Fires once more than three units of food, that is four or more, are unused.
					if(s.getResourceUnused(Resource.FOOD) > 3)
						return true;
					else
						return false;
				}
			},
			new Event(){
				@Override
				public Boolean eval(PlayState s){
					s.openTalkingPanel("Lord, if it pleases you, use your HAND OF GOD to drag bread " +
							"from storage to the earth where I can have a tent.", Loader.worshiperGuy);
					return true;
				}
			}
		);
		
		CreateEvent(
			new Check(){
				@Override
				public Boolean eval(PlayState s){
					if(s.elapsedTime > createdTent + 2)
						return true;
					else
						return false;
				}
			},
			new Event(){
				@Override
				public Boolean eval(PlayState s){
					s.openTalkingPanel("This tent will keep me safe at night! All glory to such a generous ruler!", Loader.worshiperGuy);
					return true;
				}
			}
		);
		
		CreateEvent(
			new Check(){
				@Override
				public Boolean eval(PlayState s){
					// This point and the next both wait ten seconds past the tent time. Only the
					// one matching the agent count then fires; the other stays pending, so the
					// happy line can still follow later once a second agent exists.
					if(s.elapsedTime > createdTent + 10 && Map.agents.size() < 2)
						return true;
					else
						return false;
				}
			},
			new Event(){
				@Override
				public Boolean eval(PlayState s){
					s.openTalkingPanel("I am sorry to ask for so much, oh Lord, but I would like a suitable companion....", Loader.worshiperGuy);
					return true;
				}
			}
		);
		
		CreateEvent(
			new Check(){
				@Override
				public Boolean eval(PlayState s){
					if(s.elapsedTime > createdTent + 10 && Map.agents.size() >= 2)
						return true;
					else
						return false;
				}
			},
			new Event(){
				@Override
				public Boolean eval(PlayState s){
					s.openTalkingPanel("I am so happy to have this new type of mans to keep me company! Together we will guard your land! ", Loader.worshiperBoth);
					return true;
				}
			}
		);
		
		
	}
	
	public static interface Check extends P1<PlayState, Boolean> {}
	public static interface Event extends P1<PlayState, Boolean> {} // we don't care about return value
	
	public static class PlotPoint {
		public Check check;
		public Event event;
		
		/**
		 * Runs the event only when the check passes; the boolean result tells update whether to
		 * drop the point.
		 */
		public boolean Check(PlayState s){
			if (check.eval(s)){
				event.eval(s);
				return true;
			}
			else
				return false;
		}
	}

	public static LinkedList<PlotPoint> plotPoints = new LinkedList<>();
	
	private static void CreateEvent(Check check, Event event){
		PlotPoint p = new PlotPoint();
		p.check = check;
		p.event = event;
		plotPoints.add(p);
	}
	
	public static void update(PlayState s, long ticks){
		Iterator<PlotPoint> i = plotPoints.iterator();
		while(i.hasNext()){
			// Removing through the iterator drops fired points mid-traversal without a
			// ConcurrentModificationException. Several points can fire in one update, in insertion
			// order.
			if(i.next().Check(s)){
				i.remove();
			}
		}
	}
}
