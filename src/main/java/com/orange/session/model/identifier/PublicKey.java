/*
 * Pair of an id and a name, with a getter for the id.
 */
package com.orange.session.model.identifier;

public class PublicKey {
	public String id;
	public String name;

	public String getId() {
		return id;
	}
}
