/*
 * Adds nothing to Command; every command here except IdentityCommand extends it.
 */
package sdk.protocol;

public abstract class BaseCommand extends Command {
}
