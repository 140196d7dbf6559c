/*
 * A marker interface with no members and one stateless implementation.
 */
package strategy

interface Strategy

class DefaultStrategy : Strategy
