/*
 * Pairs an id with a module id and a type that may be null.
 */
package pl.calnevia.a4funrallyteam.model;

public class IdWithType {
	public IdWithType(int id, Integer type, int mid) {
		super();
		this.id = id;
		this.type = type;
		this.moduleId = mid;
	}

	public int id;
	public int moduleId;
	public Integer type;
}
