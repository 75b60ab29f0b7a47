/*
 * Simulates the single ball in fixed-point coordinates, keeping all of its state in static fields
 * shared with Paddle and Game. chooseTarget looks ahead up to five ticks and records the earliest
 * contact with a wall, the paddle or an unfinished tile in bestTime, state and hitSide, plus
 * targetX/targetY when the contact is a corner. advance moves the ball one tick. It calls
 * resolveCollision at each contact reached within that tick, then chooseTarget again after each
 * bounce. launch must run chooseTarget before the first advance after a reset, and a moving paddle
 * re-runs the paddle check through updateMode.
 */
import app.evtanex.FixedTrig;

import javax.microedition.lcdui.Graphics;

public class Ball {
	static public final int LEFT = 1;
	static public final int RIGHT = 2;
	static public final int UP = 3;
	static public final int DOWN = 4;
	static public final int MODE_SHOOT = 4;
	static public final int HIT_PADDLE = 0;
	static public final int HIT_TILE = 1;
	static public final int HIT_WALL = 2;
	static public final int HIT_NONE = 3;
	static public final int MODE_EXTRA = 5;
	/**
	 * Squared radius, compared in canReachPoint against the squared distance by which the path
	 * misses a point; 2 squared is 4.
	 */
	static public final int ballRadiusSq = FixedTrig.fromInt(4);
	static public final int ballRadius = FixedTrig.fromInt(2);
	static public Sprite2 ballSprite;
	static public int ballX;
	static public int ballY;
	static public int velX;
	static public int velY;
	static boolean resetPending;
	/**
	 * Built with its edges swapped: left holds the play area's right edge, right its left, top its
	 * bottom and bottom its top, so the wall tests read ballX <= left && ballX >= right.
	 */
	static Rect tableBounds;
	static boolean wallFlag;
	/**
	 * Fixed-point ticks until the earliest contact found by chooseTarget; the hit checks only ever
	 * lower it.
	 */
	static int bestTime;
	/**
	 * Direction the ball was travelling into the struck face (UP when moving up, and so on), so UP
	 * and DOWN mean a horizontal face.
	 */
	static int hitSide;
	/**
	 * Corner point aimed at while aimingAtTarget is set; resolveCollision reflects off the normal
	 * from this point to the ball centre.
	 */
	static int targetX;
	static int targetY;
	static boolean aimingAtTarget;
	static Tile targetCell;
	static int cellI;
	static int cellJ;
	/**
	 * One of the HIT_* values, telling what bestTime refers to.
	 */
	static int state;
	static public final int SPEED_LIMIT = 12;
	static public final int MIN_SPEED = 0;
	static public final int NORMAL_BOOST = 2048;
	static public final int HARD_BOOST = 8192;
	/**
	 * Raw fixed-point amount that speedUpIfSlow adds to the vertical speed.
	 */
	static public int speedBoost;
	
	static {
		Ball.tableBounds = new Rect(FixedTrig.fromInt(Game.playArea.right), FixedTrig.fromInt(Game.playArea.bottom), FixedTrig.fromInt(Game.playArea.left), FixedTrig.fromInt(Game.playArea.top));
		Ball.targetCell = null;
		Ball.speedBoost = NORMAL_BOOST;
	}
	
	// pushes the vertical speed up when the ball has become too slow
	public static void speedUpIfSlow() {
		// Compares the squared speed in whole units with SPEED_LIMIT, which avoids a square root;
		// velocity (2, 2) gives 8 < 12 and is boosted. The boost keeps the sign of velY, and a
		// zero velY is pushed upward.
		if (FixedTrig.toInt(FixedTrig.multiply(Ball.velX, Ball.velX) + FixedTrig.multiply(Ball.velY, Ball.velY)) < SPEED_LIMIT) {
			if (Ball.velY > 0) {
				Ball.velY += Ball.speedBoost;
			} else {
				Ball.velY -= Ball.speedBoost;
			}
		}
	}
	
	public static void loadSprite() {
		Ball.ballSprite = new Sprite2("ball");
	}
	
	public static void drawBall(Graphics g) {
		// Places the sprite's top-left 3 pixels up and left of the centre, and subtracts the
		// scroll offset to turn world y into screen y.
		Ball.ballSprite.draw(FixedTrig.toInt(Ball.ballX) - 3, FixedTrig.toInt(Ball.ballY) - 3 - Screen.scrollY);
	}
	
	// moves the ball by one tick, resolving every collision reached on the way
	public static void advance() {
		// While the ball waits on the paddle it follows it, at two thirds of the paddle width and
		// 2 pixels above its top.
		if (Ball.resetPending) {
			Ball.ballX = FixedTrig.fromInt(Paddle.paddleX + Paddle.paddleWidth * 2 / 3);
			Ball.ballY = FixedTrig.fromInt(Paddle.paddleY - 2);
			return;
		}
		// No contact within this tick, so the ball takes a full step and one tick comes off the
		// time to impact.
		if (Ball.bestTime >= FixedTrig.fromInt(1)) {
			Ball.bestTime -= FixedTrig.fromInt(1);
			Ball.ballX += Ball.velX;
			Ball.ballY += Ball.velY;
		} else if (Ball.bestTime >= 0) {
			// A contact falls inside this tick, and remaining is the unused part of the tick, used
			// up contact by contact. With bestTime 0.3, 0.7 is left after the first bounce; if the
			// next contact is 2.0 away the ball moves 0.7 and bestTime becomes 1.3.
			if (Ball.state != HIT_NONE) {
				int remaining = FixedTrig.fromInt(1);
				while (remaining >= 0) {
					resolveCollision();
					// A bottom-wall hit has reset the ball and a top-wall hit has loaded a new
					// level, so the rest of the step must not run on the changed state.
					if (Ball.state == HIT_WALL && (Ball.hitSide == DOWN || Ball.hitSide == UP)) {
						return;
					}
					remaining -= Ball.bestTime;
					chooseTarget();
					// When the next contact lies beyond this tick, the rest of the tick is spent
					// moving and the loop ends; otherwise the loop resolves that contact too.
					if (Ball.bestTime > remaining) {
						Ball.ballX += FixedTrig.multiply(Ball.velX, remaining);
						Ball.ballY += FixedTrig.multiply(Ball.velY, remaining);
						Ball.bestTime -= remaining;
						remaining = -1;
					}
				}
				return;
			}
			// With no pending hit, the ball moves to the end of the look-ahead and the search runs
			// again.
			Ball.ballX += FixedTrig.multiply(Ball.velX, Ball.bestTime);
			Ball.ballY += FixedTrig.multiply(Ball.velY, Ball.bestTime);
			chooseTarget();
		}
	}
	
	public static void resolveCollision() {
		// Moves the ball to the contact point first, so the bounce below works from the position
		// where it touches.
		Ball.ballX += FixedTrig.multiply(Ball.bestTime, Ball.velX);
		Ball.ballY += FixedTrig.multiply(Ball.bestTime, Ball.velY);
		if (Ball.state == HIT_TILE && Ball.targetCell != null) {
			// Before a spreading tile is updated, its timer is copied into the shared Tile.phase.
			if (Ball.targetCell.state == Tile.STATE_SPREAD) {
				Tile.phase = Ball.targetCell.timer;
			}
			Ball.targetCell.update();
			// If the update leaves the tile in STATE_TARGET, the ball goes on without a sound or a
			// bounce.
			if (Ball.targetCell.state == Tile.STATE_TARGET) {
				return;
			}
		}
		if (Ball.state == HIT_TILE) {
			Game.playTone(932);
		} else if (Ball.state == HIT_PADDLE) {
			Game.playTone(1397);
		}
		if (Ball.state == HIT_WALL && (Ball.hitSide == RIGHT || Ball.hitSide == LEFT)) {
			Game.playTone(659);
		}
		// Corner hit: reflects the velocity about the unit normal n from the corner to the ball
		// centre, v = v - 2(v·n)n, which keeps the speed unchanged.
		if (Ball.aimingAtTarget) {
			final int dx = Ball.ballX - Ball.targetX;
			final int dy = Ball.ballY - Ball.targetY;
			final int dist = FixedTrig.sqrt(FixedTrig.multiply(dx, dx) + FixedTrig.multiply(dy, dy));
			final int nx = FixedTrig.divide(dx, dist);
			final int ny = FixedTrig.divide(dy, dist);
			final int dot = FixedTrig.multiply(nx, Ball.velX) + FixedTrig.multiply(ny, Ball.velY);
			Ball.velX -= 2 * FixedTrig.multiply(dot, nx);
			Ball.velY -= 2 * FixedTrig.multiply(dot, ny);
		} else if (Ball.state == HIT_PADDLE) {
			if (Ball.hitSide == DOWN) {
				// the bounce angle depends on where the paddle was hit
				final int angle = FixedTrig.multiply(FixedTrig.PI, (Ball.ballX - FixedTrig.fromInt(Paddle.paddleX)) / Paddle.paddleWidth);
				final int speed = FixedTrig.sqrt(FixedTrig.multiply(Ball.velX, Ball.velX) + FixedTrig.multiply(Ball.velY, Ball.velY));
				Ball.velY = -FixedTrig.multiply(speed, FixedTrig.sin(angle));
				Ball.velX = -FixedTrig.multiply(speed, FixedTrig.cos(angle));
				speedUpIfSlow();
			} else if (Ball.hitSide != UP) {
				// Hitting an end of the paddle reverses only the horizontal speed.
				Ball.velX = -Ball.velX;
			}
		} else if (Ball.state == HIT_WALL) {
			if (Ball.hitSide == DOWN) {
				// Bottom wall: loseLife either puts the ball back on the paddle or ends the game.
				Paddle.loseLife();
			} else if (Ball.hitSide == UP) {
				// Top wall: grants a bonus life up to a maximum of 6, then loads the next level.
				if (Paddle.lives < 6) {
					++Paddle.lives;
				}
				Game.loadLevel(Game.levelIndex + 1);
			} else {
				Ball.velX = -Ball.velX;
			}
		} else if (Ball.hitSide == UP || Ball.hitSide == DOWN) {
			Ball.velY = -Ball.velY;
		} else {
			Ball.velX = -Ball.velX;
		}
		// keeps the ball from moving too close to horizontal or vertical
		if (Ball.velX <= 0 && Ball.velY <= 0) {
			// In each sign quadrant, if one component is more than four times the other, an eighth
			// of the larger is added to the smaller in its own direction; velX -16 and velY -2
			// give -16 < -8, so velY becomes -4.
			if (Ball.velX < Ball.velY << 2) {
				Ball.velY += Ball.velX >> 3;
			} else if (Ball.velY < Ball.velX << 2) {
				Ball.velX += Ball.velY >> 3;
			}
		} else if (Ball.velX >= 0 && Ball.velY >= 0) {
			if (Ball.velX > Ball.velY << 2) {
				Ball.velY += Ball.velX >> 3;
			} else if (Ball.velY > Ball.velX << 2) {
				Ball.velX += Ball.velY >> 3;
			}
		} else if (Ball.velX > 0) {
			// With mixed signs, the magnitudes are compared through negation and the adjustment is
			// subtracted, so both components still grow away from zero.
			if (Ball.velX > -Ball.velY << 2) {
				Ball.velY -= Ball.velX >> 3;
			} else if (-Ball.velY > Ball.velX << 2) {
				Ball.velX -= Ball.velY >> 3;
			}
		} else {
			if (-Ball.velX > Ball.velY << 2) {
				Ball.velY -= Ball.velX >> 3;
			} else if (Ball.velY > -Ball.velX << 2) {
				Ball.velX -= Ball.velY >> 3;
			}
		}
	}
	
	public static void updateMode() {
		// Called when the paddle moves. It rechecks only the paddle, which can only lower
		// bestTime, so the moved paddle may become the next contact.
		if (checkPaddleHit()) {
			Ball.state = HIT_PADDLE;
		}
	}
	
	// finds the nearest thing the ball will hit: the walls, the paddle or a tile
	public static void chooseTarget() {
		// Resets the search to a horizon of five ticks. Each check below replaces the result only
		// when it finds an earlier contact, so a later check wins only by being nearer.
		Ball.state = HIT_NONE;
		Ball.bestTime = FixedTrig.fromInt(5);
		if (checkWallHit()) {
			Ball.state = HIT_WALL;
		}
		if (checkPaddleHit()) {
			Ball.state = HIT_PADDLE;
		}
		final int dirX = (Ball.velX > 0) ? 1 : -1;
		final int dirY = (Ball.velY > 0) ? 1 : -1;
		// The tile scan covers 8-pixel cells from the ball's current cell to the cell reached at
		// bestTime. It is widened by 2 pixels and one extra cell in the direction of travel, then
		// clamped to the 11 by 10 grid.
		int minCol = (-Tile.originX + FixedTrig.toInt(Ball.ballX)) / 8;
		int minRow = (-Tile.originY + FixedTrig.toInt(Ball.ballY)) / 8;
		int maxCol = (-Tile.originX + dirX * 2 + FixedTrig.toInt(Ball.ballX + FixedTrig.multiply(Ball.velX, Ball.bestTime))) / 8;
		int maxRow = (-Tile.originY + dirY * 2 + FixedTrig.toInt(Ball.ballY + FixedTrig.multiply(Ball.velY, Ball.bestTime))) / 8 + dirY;
		int colStop = maxCol + dirX;
		if (colStop < 0) {
			colStop = 0;
		}
		if (colStop >= 11) {
			colStop = 10;
		}
		if (minCol < 0) {
			minCol = 0;
		}
		if (minCol >= 11) {
			minCol = 10;
		}
		if (maxRow < 0) {
			maxRow = 0;
		}
		if (maxRow >= 10) {
			maxRow = 9;
		}
		if (minRow < 0) {
			minRow = 0;
		}
		if (minRow >= 10) {
			minRow = 9;
		}
		// The loops step by dirX and dirY and stop on !=, so they walk toward the far cell and
		// include it.
		for (int col = minCol; col != colStop + dirX; col += dirX) {
			for (int row = minRow; row != maxRow + dirY; row += dirY) {
				// checkTileHit returns true only after lowering or matching bestTime, so the last
				// tile marked here is the nearest; on a tie the tile scanned later wins.
				if (!Game.tiles[col][row].finished && checkTileHit(Game.tiles[col][row].bounds)) {
					Ball.state = HIT_TILE;
					Ball.targetCell = Game.tiles[col][row];
					Ball.cellI = col;
					Ball.cellJ = row;
				}
			}
		}
	}
	
	static boolean checkWallHit() {
		// Tests each wall the ball moves toward, with the centre kept one radius inside it. A wall
		// counts only if the crossing point lies within the span between the other two walls.
		int best = Ball.bestTime;
		int side = 0;
		if (Ball.velY < 0) {
			// Both the numerator and velY are negative here, so a wall ahead gives a non-negative
			// time; 10 units to go at velY -2 gives 5 ticks.
			final int time = FixedTrig.divide(Ball.tableBounds.bottom - Ball.ballY + ballRadius, Ball.velY);
			if (time >= 0 && time < best && Ball.ballX + FixedTrig.multiply(Ball.velX, time) <= Ball.tableBounds.left && Ball.ballX + FixedTrig.multiply(Ball.velX, time) >= Ball.tableBounds.right) {
				best = time;
				side = UP;
			}
		}
		if (Ball.velY > 0) {
			final int time = FixedTrig.divide(Ball.tableBounds.top - ballRadius - Ball.ballY, Ball.velY);
			if (time >= 0 && time < best && Ball.ballX + FixedTrig.multiply(Ball.velX, time) <= Ball.tableBounds.left && Ball.ballX + FixedTrig.multiply(Ball.velX, time) >= Ball.tableBounds.right) {
				best = time;
				side = DOWN;
			}
		}
		if (Ball.velX < 0) {
			final int time = FixedTrig.divide(Ball.tableBounds.right + ballRadius - Ball.ballX, Ball.velX);
			if (time >= 0 && time < best && Ball.ballY + FixedTrig.multiply(Ball.velY, time) <= Ball.tableBounds.top && Ball.ballY + FixedTrig.multiply(Ball.velY, time) >= Ball.tableBounds.bottom && time < best) {
				best = time;
				side = LEFT;
			}
		}
		if (Ball.velX > 0) {
			final int time = FixedTrig.divide(Ball.tableBounds.left - ballRadius - Ball.ballX, Ball.velX);
			if (time >= 0 && time < best && Ball.ballY + FixedTrig.multiply(Ball.velY, time) <= Ball.tableBounds.top && Ball.ballY + FixedTrig.multiply(Ball.velY, time) >= Ball.tableBounds.bottom && time < best) {
				best = time;
				side = RIGHT;
			}
		}
		// Keeps only a contact earlier than the current best, and clears aimingAtTarget because a
		// wall is a flat face.
		if (best < Ball.bestTime) {
			Ball.bestTime = best;
			Ball.hitSide = side;
			Ball.aimingAtTarget = false;
			return true;
		}
		return false;
	}
	
	static boolean checkPaddleHit() {
		final Rect paddle = Paddle.getPaddleRect();
		// Quick rejection when the ball is already beyond the paddle on a side it is moving away
		// from.
		if ((Ball.velX > 0 && Ball.ballX > paddle.right) || (Ball.velX < 0 && Ball.ballX < paddle.left) || (Ball.velY > 0 && Ball.ballY > paddle.bottom) || (Ball.velY < 0 && Ball.ballY < paddle.top)) {
			return false;
		}
		// Also rejects a falling ball whose lowest point cannot reach the paddle top within
		// bestTime.
		if (Ball.velY > 0 && Ball.ballY + ballRadius + FixedTrig.multiply(Ball.velY, Ball.bestTime) < paddle.top) {
			return false;
		}
		int corner = 0;
		int best = Ball.bestTime;
		int side = 0;
		// Tests the top, right and left faces. A crossing that misses a face by less than a radius
		// records the nearby top corner instead, LEFT for the top-left and RIGHT for the
		// top-right.
		if (Ball.velY > 0) {
			final int time = FixedTrig.divide(paddle.top - ballRadius - Ball.ballY, Ball.velY);
			if (time >= 0 && time < best) {
				final int pos = Ball.ballX + FixedTrig.multiply(Ball.velX, time);
				if (pos >= paddle.left && pos <= paddle.right) {
					best = time;
					side = DOWN;
				} else if (pos > paddle.left - ballRadius && pos < paddle.left) {
					corner = LEFT;
				} else if (pos > paddle.right && pos < paddle.right + ballRadius) {
					corner = RIGHT;
				}
			}
		}
		if (Ball.velX < 0) {
			final int time = FixedTrig.divide(paddle.right + ballRadius - Ball.ballX, Ball.velX);
			if (time >= 0 && time < best) {
				final int pos = Ball.ballY + FixedTrig.multiply(Ball.velY, time);
				if (pos >= paddle.top && pos <= paddle.bottom) {
					best = time;
					side = LEFT;
				} else if (pos > paddle.top - ballRadius && pos < paddle.top) {
					corner = RIGHT;
				}
			}
		}
		if (Ball.velX > 0) {
			final int time = FixedTrig.divide(paddle.left - ballRadius - Ball.ballX, Ball.velX);
			if (time >= 0 && time < best) {
				final int pos = Ball.ballY + FixedTrig.multiply(Ball.velY, time);
				if (pos >= paddle.top && pos <= paddle.bottom) {
					best = time;
					side = RIGHT;
				} else if (pos > paddle.top - ballRadius && pos < paddle.top) {
					corner = LEFT;
				}
			}
		}
		// A face hit takes priority; the corner test runs only when no face was nearer than
		// bestTime.
		if (best < Ball.bestTime) {
			Ball.bestTime = best;
			Ball.hitSide = side;
			Ball.aimingAtTarget = false;
			return true;
		}
		boolean hit = false;
		if (corner == LEFT && canReachPoint(paddle.left, paddle.top)) {
			hit = true;
		}
		if (corner == RIGHT && canReachPoint(paddle.right, paddle.top)) {
			hit = true;
		}
		return hit;
	}
	
	static boolean checkTileHit(final Rect cell) {
		if ((Ball.velX > 0 && Ball.ballX > cell.right) || (Ball.velX < 0 && Ball.ballX < cell.left) || (Ball.velY > 0 && Ball.ballY > cell.bottom) || (Ball.velY < 0 && Ball.ballY < cell.top)) {
			return false;
		}
		// Side and corner codes are literals. Sides 1 to 4 match LEFT, RIGHT, UP and DOWN as the
		// direction of travel; corners are 1 top-left, 2 top-right, 3 bottom-right and 4
		// bottom-left.
		int corner = 0;
		int best = Ball.bestTime;
		int side = 0;
		if (Ball.velY < 0) {
			final int time = FixedTrig.divide(cell.bottom - Ball.ballY + ballRadius, Ball.velY);
			// Uses <= so that a tile touched at the same time as the current best still counts.
			if (time >= 0 && time <= best) {
				final int pos = Ball.ballX + FixedTrig.multiply(Ball.velX, time);
				if (pos >= cell.left && pos <= cell.right) {
					best = time;
					side = 3;
				} else if (pos > cell.left - ballRadius && pos < cell.left) {
					corner = 4;
				} else if (pos > cell.right && pos < cell.right + ballRadius) {
					corner = 3;
				}
			}
		}
		if (Ball.velY > 0) {
			final int time = FixedTrig.divide(cell.top - ballRadius - Ball.ballY, Ball.velY);
			if (time >= 0 && time <= best) {
				final int pos = Ball.ballX + FixedTrig.multiply(Ball.velX, time);
				if (pos >= cell.left && pos <= cell.right) {
					best = time;
					side = 4;
				} else if (pos > cell.left - ballRadius && pos < cell.left) {
					corner = 1;
				} else if (pos > cell.right && pos < cell.right + ballRadius) {
					corner = 2;
				}
			}
		}
		if (Ball.velX < 0) {
			final int time = FixedTrig.divide(cell.right + ballRadius - Ball.ballX, Ball.velX);
			if (time >= 0 && time <= best) {
				final int pos = Ball.ballY + FixedTrig.multiply(Ball.velY, time);
				if (pos >= cell.top && pos <= cell.bottom) {
					best = time;
					side = 1;
				} else if (pos > cell.top - ballRadius && pos < cell.top) {
					corner = 2;
				} else if (pos > cell.bottom && pos < cell.bottom + ballRadius) {
					corner = 3;
				}
			}
		}
		if (Ball.velX > 0) {
			final int time = -FixedTrig.divide(cell.left - ballRadius - Ball.ballX, -Ball.velX);
			if (time >= 0 && time <= best) {
				final int pos = Ball.ballY + FixedTrig.multiply(Ball.velY, time);
				if (pos >= cell.top && pos <= cell.bottom) {
					best = time;
					side = 2;
				} else if (pos > cell.top - ballRadius && pos < cell.top) {
					corner = 1;
				} else if (pos > cell.bottom && pos < cell.bottom + ballRadius) {
					corner = 4;
				}
			}
		}
		// best never exceeds bestTime, so this branch runs whenever no face was hit and falls back
		// to the recorded corner.
		if (side == 0 || best > Ball.bestTime) {
			boolean hit = false;
			if (corner == 1 && canReachPoint(cell.left, cell.top)) {
				hit = true;
			}
			if (corner == 2 && canReachPoint(cell.right, cell.top)) {
				hit = true;
			}
			if (corner == 4 && canReachPoint(cell.left, cell.bottom)) {
				hit = true;
			}
			if (corner == 3 && canReachPoint(cell.right, cell.bottom)) {
				hit = true;
			}
			return hit;
		}
		Ball.bestTime = best;
		Ball.hitSide = side;
		Ball.aimingAtTarget = false;
		return true;
	}
	
	// tests whether the ball's path passes close enough to a corner point to hit it sooner than the current best
	static boolean canReachPoint(final int px, final int py) {
		final int speed = FixedTrig.sqrt(FixedTrig.multiply(Ball.velX, Ball.velX) + FixedTrig.multiply(Ball.velY, Ball.velY));
		final int unitX = FixedTrig.divide(Ball.velX, speed);
		final int unitY = FixedTrig.divide(Ball.velY, speed);
		final int dx = px - Ball.ballX;
		final int dy = py - Ball.ballY;
		// along is the distance to the point measured along the direction of travel; a negative
		// value means the point is behind the ball.
		final int along = FixedTrig.multiply(unitX, dx) + FixedTrig.multiply(unitY, dy);
		if (along < 0) {
			return false;
		}
		// perpSq is the squared distance from the point to the ball's path, by Pythagoras; if it
		// is above the squared radius, the ball passes clear.
		final int perpSq = FixedTrig.multiply(dx, dx) + FixedTrig.multiply(dy, dy) - FixedTrig.multiply(along, along);
		if (perpSq > ballRadiusSq) {
			return false;
		}
		// Takes the distance to where the centre first comes within one radius of the point and
		// divides it by speed to get ticks; a point straight ahead 10 units away at speed 2 gives
		// (10 - 2) / 2 = 4 ticks.
		final int time = FixedTrig.divide(along - FixedTrig.sqrt(ballRadiusSq - perpSq), speed);
		if (time < Ball.bestTime) {
			Ball.bestTime = time;
			Ball.targetX = px;
			Ball.targetY = py;
			Ball.aimingAtTarget = true;
			return true;
		}
		return false;
	}
	
	static void checkOutOfBounds() {
		// Compares the whole-pixel y with the screen height and costs a life once the ball is
		// below it.
		if (FixedTrig.toInt(Ball.ballY) > Screen.screenHeight) {
			Paddle.loseLife();
		}
	}

	static void launch() {
		// Clearing the reset flag and searching for the first contact belong together, because
		// advance relies on the bestTime and state that chooseTarget sets.
		if (Ball.resetPending) {
			Ball.resetPending = false;
			Ball.chooseTarget();
		}
	}
}
