/*
 * Holds static tables for five auras: each description packs a name and its texts separated by
 * '|', and two arrays sized to match hold each aura's active flag and level.
 */
package game.actor;

public final class AuraConfig {
    public static final String[] DESCRIPTIONS = {"勇气|施加一个永久的勇气光环，提升主角的攻击力||\t施加一个永久的勇气光环，提升主角的X%攻击力", "专注|施加一个永久的专注光环，提升主角的命中率和闪避||施加一个永久的专注光环，提升主角的X%命中率和闪避", "知识|施加一个永久的永生光环，提升主角的暴击率||施加一个永久的永生光环，提升主角的X%暴击率", "祝福|施加一个永久的祝福光环，提升主角的防御和幸运值||施加一个永久的祝福光环，提升主角的X%防御和幸运值", "永生|施加一个永久的知识光环，提升主角的魔法和生命恢复速度||施加一个永久的知识光环，提升主角X%的魔法和生命恢复速度"};
    public static boolean[] auraActive = new boolean[DESCRIPTIONS.length];
    public static int[] auraLevel = new int[DESCRIPTIONS.length];

    public static void init() {
    }
}
