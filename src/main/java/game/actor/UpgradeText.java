package game.actor;

/**
 * The toast after Equipment.upgrade(), indexed by its result: 0 done, 1 already at the top,
 * 4 stones short (2, gold short, opens the shop instead).
 */
public final class UpgradeText {
	public static final String[] messages = { Equipment.messages[1], Equipment.messages[2], null, null, Equipment.messages[0] };
}
