package com.lornero.stargame;

import java.util.ArrayList;

/**
 * One box of the board: its column and row on the screen grid, the number printed on it (tag),
 * and the snake or ladder that starts on it. A path is null for a box without one.
 */
public class GridBox {

    /**
     * x and y are a column and row of the screen grid. They are not pixels.
     */
    private int x, y;
    private Integer tag;
    private boolean snake = false, ladder = false;
    private int moveTo;
    private ArrayList<Integer> snakePath, ladderPath;

    /**
     * tag is the printed box number. The path lists hold indices, so for a box they are tag - 1.
     */
    public GridBox(int x, int y, Integer tag) {
        this.x = x;
        this.y = y;
        this.tag = tag;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Integer getTag() {
        return tag;
    }

    public boolean getSnake() {
        return snake;
    }

    public void setSnake(boolean snake) {
        this.snake = snake;
    }

    public boolean getLadder() {
        return ladder;
    }

    public void setLadder(boolean ladder) {
        this.ladder = ladder;
    }

    public void setMoveTo(int moveTo) {
        this.moveTo = moveTo;
    }

    /**
     * Returns the stored list itself, not a copy. Changes made through it show up in this box.
     */
    public ArrayList<Integer> getSnakePath() {
        return snakePath;
    }

    public void setSnakePath(ArrayList<Integer> snakePath) {
        this.snakePath = snakePath;
    }

    public ArrayList<Integer> getLadderPath() {
        return ladderPath;
    }

    public void setLadderPath(ArrayList<Integer> ladderPath) {
        this.ladderPath = ladderPath;
    }
}
