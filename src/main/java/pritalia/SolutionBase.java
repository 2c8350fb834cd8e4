/*
 * Empty abstract base; ModelCaseDispatcher extends it.
 */
package pritalia;

public abstract class SolutionBase {
}
