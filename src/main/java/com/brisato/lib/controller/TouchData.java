/*
 * Holds one set of touch data: a controller key, three keycodes, a touch point with radius and
 * focus, a bit field of flags, and two pairs of move-speed values. It is a mutable holder whose
 * setters store values without checks, so any int or float is accepted. The type, field and
 * touchId values have setters but are read back only in toString output. The two speed hooks at
 * the end have empty bodies.
 */
package com.brisato.lib.controller;

final public class TouchData {
    /**
     * As int fields with no initializer, controllerKey, flags and type start at 0.
     */
    private int controllerKey,flags,type;

    private float touchX = 0,touchY = 0,radius = 0;
    private int focus = 0;

    private String field;

    /**
     * All three keycodes stay 0 until a setter stores a value.
     */
    private int googleKeycode = 0;
    private int brisatoKeycode = 0;
    private int attachKeycode = 0;
    /**
     * Defaults are step 20 with sensitivity 15 for the normal pair and step 5 with sensitivity 30
     * for the slow pair; each keeps its default unless its setter is called.
     */
    private int moveSpeedStep = 20;
    private int moveSpeedSen = 15;
    private int moveSpeedSlowStep = 5;
    private int moveSpeedSlowSen = 30;
    /**
     * Both moveSpeedPoint and touchId start at -1 and keep it until their setters replace them.
     */
    private float moveSpeedPoint = -1;
    private int touchId = -1;

    public void setAttachKeycode(int keycode) {
        this.attachKeycode = keycode;
    }
    public void setGoogleKeycode(int keycode) {
        this.googleKeycode = keycode;
    }
    public void setBrisatoKeycode(int keycode) {
        this.brisatoKeycode = keycode;
    }
    public void setControllerKey(int key) {
        this.controllerKey = key;
    }
    public void setFocus(int focus) {
        this.focus = focus;
    }
    public void setTouchId(int touchId) {
        this.touchId = touchId;
    }
    public void setMoveSpeedStep(int moveSpeedStep) {
        this.moveSpeedStep = moveSpeedStep;
    }
    public void setMoveSpeedSen(int moveSpeedSen) {
        this.moveSpeedSen = moveSpeedSen;
    }
    public void setMoveSpeedSlowStep(int moveSpeedSlowStep) {
        this.moveSpeedSlowStep = moveSpeedSlowStep;
    }
    public void setMoveSpeedSlowSen(int moveSpeedSlowSen) {
        this.moveSpeedSlowSen = moveSpeedSlowSen;
    }
    public int getAttachKeycode() {
        return attachKeycode;
    }
    public int getGoogleKeycode() {
        return googleKeycode;
    }
    public int getBrisatoKeycode() {
        return brisatoKeycode;
    }
    public int getControllerKey() {
        return controllerKey;
    }
    public float getTouchX() {
        return touchX;
    }   
    public float getTouchY() {
        return touchY;
    }
    public float getRadius() {
        return radius;
    }
    public int getFocus() {
        return focus;
    }
    public boolean isFlag1() {
        // Tests bit 0 only; for example, flags 3 makes both isFlag1 and isFlag2 true, while flags
        // 2 makes only isFlag2 true.
        return (flags & 0x1) > 0;
    }
    public boolean isFlag2() {
        // Tests bit 1 alone; higher bits such as 0x4 affect neither getter.
        return (flags & 0x2) > 0;
    }
    public float getMoveSpeedPoint() {
        return moveSpeedPoint;
    }
    public int getMoveSpeedStep() {
        return moveSpeedStep;
    }
    public int getMoveSpeedSlowStep() {
        return moveSpeedSlowStep;
    }
    public int getMoveSpeedSen() {
        return moveSpeedSen;
    }
    public int getMoveSpeedSlowSen() {
        return moveSpeedSlowSen;
    }
    public void setTouchX(float x){
        this.touchX = x;
    }
    public void setTouchY(float y){
        this.touchY = y;
    }
    public void setMoveSpeedPoint(float moveSpeedPoint) {
        this.moveSpeedPoint = moveSpeedPoint;
    }
    /**
     * Replaces the whole bit field, so changing one flag means passing the other bits as well.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }
    public void setField(String field) {
        this.field = field;
    }
    public void setRadius(float radius) {
        this.radius = radius;
    }
    public void setType(int type){
        this.type = type;
    }
    @Override
    public String toString() {
        // Includes every field, even those without getters; the keycodes appear under snake_case
        // labels and flags under the label "flag".
        StringBuilder sb = new StringBuilder();
        sb.append("TouchData [controllerKey=").append(controllerKey).append(", type=")
                .append(type).append(", touchX=").append(touchX).append(", touchY=").append(touchY)
                .append(", radius=").append(radius).append(", focus=").append(focus)
                .append(", field=").append(field).append(", flag=").append(flags)
                .append(", google_keycode=").append(googleKeycode).append(", brisato_keycode=")
                .append(brisatoKeycode).append(", attach_keycode=").append(attachKeycode)
                .append(", moveSpeedStep=").append(moveSpeedStep).append(", moveSpeedSen=")
                .append(moveSpeedSen).append(", moveSpeedPoint=").append(moveSpeedPoint)
                .append(", moveSpeedSlowStep=").append(moveSpeedSlowStep)
                .append(", moveSpeedSlowSen=").append(moveSpeedSlowSen).append(", touchId=")
                .append(touchId).append("]");
        return sb.toString();
    }

    /**
     * Hooks told which step StickTouchHandler moves this stick's finger by: the fast step
     * (moveSpeedStep) or the slow one (moveSpeedSlowStep). Nothing else listens.
     */
    void onHighSpeedStep() {
    }

    /**
     * Like onHighSpeedStep, this body is empty, so calling it changes no field.
     */
    void onLowSpeedStep() {
    }
}
