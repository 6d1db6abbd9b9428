/*
 * Marker interface that adds no members beyond those it inherits from Component.
 */
package app.core;

public interface ResultCallback extends Component {
	
}
