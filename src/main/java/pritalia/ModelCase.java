/*
 * Marker interface with no methods; AbstractModelCase implements it.
 */
package pritalia;

public interface ModelCase {
}
