/*
 * Bundles a command string with an optional payload array into one Serializable object; getData
 * returns the stored array itself, and toString shows only the command.
 */
package shared;

import java.io.Serializable;

public class Packet implements Serializable {
	private static final long serialVersionUID = 3257291348313649972L;
	private String command;
	private Object[] data;
	
	public Packet(String command)
	{
		// The payload stays null here, so callers of getData must handle null.
		this(command, null);
	}
	
	public Packet(String command, Object[] data)
	{
		this.command=command;
		this.data=data;
	}
	
	public Packet(String command, Object oneObject)
	{
		this.command=command;
		this.data=new Object[1];
		data[0]=oneObject;
	}
	
	public String getCommand()
	{
		return command;
	}
	
	@Override
	public String toString()
	{
		return "<Packet: "+command+">"; 
	}
	
	public Object[] getData()
	{
		return data;
	}
}
