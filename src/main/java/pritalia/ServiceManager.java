/*
 * Abstract base for the managers that ManagerRegistry creates, attaches and caches.
 */
package pritalia;

public abstract class ServiceManager extends ChainedComponent {
}
