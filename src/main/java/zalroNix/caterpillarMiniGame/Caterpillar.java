/*
 * Runs a grid-based caterpillar game inside a scene2d Group. The constructor derives a cell grid
 * from the area size, and render() moves the body one cell per timer tick, then checks walls,
 * self-collision and food. Segment 0 of posBelly is the head, and each tick every other segment
 * takes its predecessor's old position. Eating appends as many segments as the number shown on the
 * food and moves the food to a random free cell. The Caterpillar_If callback hears of length
 * changes and game over. Callers drive render() for logic and draw() for output, and
 * setDirection() accepts one turn per tick.
 */
package zalroNix.caterpillarMiniGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Caterpillar
{
	private final SpriteBatch	batch;
	private Texture								head;
	private final Texture					headU;
	private final Texture					headD;
	private final Texture					headR;
	private final Texture					headL;
	private Texture								belly;
	private Texture								eat;
	private final List<Texture>		listEat;
	private final List<Texture>		listBelly;

	/**
	 * Ordered body with index 0 as the head; each segment's bellyId picks its texture from
	 * listBelly.
	 */
	private final Array<bellyPos>	posBelly;

	static class bellyPos
	{
		public int			bellyId;
		public Vector2	position;
	}

	private final Vector2						eatPosition;

	/**
	 * Seconds left until the next step: the first comes 0.1 s after play starts, and later ones
	 * come every speed seconds.
	 */
	private float										timer		= 0.1f;
	private final float							speed;
	private final float							localSize;
	private enumDirection						localDirection;
	private final float							stepSize;
	private final int								minEatX;
	private final int								maxEatX;
	private final int								minEatY;
	private final int								maxEatY;
	private final Random						random;
	private final Group							localArea;
	private final Caterpillar_If		localCb;
	private boolean									gameOver;
	/**
	 * Starts true, so render() moves nothing until the caller clears it; game over is tracked
	 * separately in gameOver.
	 */
	public boolean									gameBreak;
	/**
	 * Set by an accepted setDirection() and cleared each tick, so only one turn counts per step
	 * and two quick turns cannot fold the head back onto the neck.
	 */
	private boolean									directionSetForThisCycle;
	private final BitmapFont				fontLocal;
	/**
	 * Number of segments added by the next meal, 1 to 8; it also selects the eat texture and is
	 * drawn as the number on the food.
	 */
	private int											increaseSizeEat;

	/**
	 * Lower-left corner of every inner grid cell, computed once; possibleEatPositions is rebuilt
	 * from it on each meal.
	 */
	private final List<Vector2>			allPossibleEatPositions;
	private List<Vector2>						possibleEatPositions;

	private final Image							localShining;

	public static enum enumDirection
	{
		up,
		down,
		left,
		right
	}

	public static class caterpillarTextures
	{
		public String	headUp;
		public String	headDown;
		public String	headLeft;
		public String	headRight;
		public String	belly1;
		public String	belly2;
		public String	belly3;
		public String	belly4;
		public String	belly5;
		public String	belly6;
		public String	belly7;
		public String	belly8;
		public String	eat1;
		public String	eat2;
		public String	eat3;
		public String	eat4;
		public String	eat5;
		public String	eat6;
		public String	eat7;
		public String	eat8;
	}

	public Caterpillar(Caterpillar_If cb, float unitScale, Group area, float size, float speed, Image shining, String font, caterpillarTextures items)
	{

		// Converts size from world units to pixels: with unitScale 10 and a 1000 px wide screen,
		// zoomFactor is 0.01, so size 0.5 gives localSize 50.
		float zoomFactor = unitScale / Gdx.graphics.getWidth();
		localSize = size / zoomFactor;
		localDirection = enumDirection.left;
		random = new Random();
		localArea = area;
		localCb = cb;
		gameBreak = true;
		gameOver = false;
		directionSetForThisCycle = false;
		this.speed = speed;
		localShining = shining;

		// create a SpriteBatch
		batch = new SpriteBatch();

		// load the head textures
		headU = new Texture(items.headUp);
		headD = new Texture(items.headDown);
		headR = new Texture(items.headRight);
		headL = new Texture(items.headLeft);
		head = headL;

		// load the belly textures
		listBelly = new ArrayList<Texture>();
		listBelly.add(new Texture(items.belly1));
		listBelly.add(new Texture(items.belly2));
		listBelly.add(new Texture(items.belly3));
		listBelly.add(new Texture(items.belly4));
		listBelly.add(new Texture(items.belly5));
		listBelly.add(new Texture(items.belly6));
		listBelly.add(new Texture(items.belly7));
		listBelly.add(new Texture(items.belly8));

		// load the eat textures
		listEat = new ArrayList<Texture>();
		listEat.add(new Texture(items.eat1));
		listEat.add(new Texture(items.eat2));
		listEat.add(new Texture(items.eat3));
		listEat.add(new Texture(items.eat4));
		listEat.add(new Texture(items.eat5));
		listEat.add(new Texture(items.eat6));
		listEat.add(new Texture(items.eat7));
		listEat.add(new Texture(items.eat8));

		// calculate how many steps in x direction and in y direction
		stepSize = localSize - localSize * 0.15f;		// each part of the belly overlaps the previous one by 15 percent
		minEatX = 1;
		// With a 500 wide area and stepSize 42.5, 500 / 42.5 = 11.76 truncates to 11, so maxEatX
		// is 10 and the food loops below use columns 1 to 9, leaving the outer ring empty.
		maxEatX = (int) (localArea.getWidth() / stepSize) - 1;
		minEatY = 1;
		maxEatY = (int) (localArea.getHeight() / stepSize) - 1;

		// calculate all possible eat positions
		allPossibleEatPositions = new ArrayList<>();
		for (int y = minEatY; y < maxEatY; y++)
		{
			for (int x = minEatX; x < maxEatX; x++)
			{
				allPossibleEatPositions.add(new Vector2(x * stepSize + localArea.getX(), y * stepSize + localArea.getY()));
			}
		}

		// load starting belly position
		posBelly = new Array<>();
		for (int i = 0; i < 3; i++)
		{
			bellyPos item = new bellyPos();
			item.bellyId = i;
			// Three segments in a row at row maxEatY/3, with the head leftmost so that the initial
			// leftward motion leads away from the body.
			item.position = new Vector2((int) (maxEatX / 2.0f) * stepSize + localArea.getX() + i * stepSize, (int) (maxEatY / 3.0f) * stepSize + localArea.getY());
			posBelly.add(item);
		}

		// load starting eat position
		eatPosition = new Vector2((int) (maxEatX / 1.5f) * stepSize + localArea.getX(), (int) (maxEatY / 1.5f) * stepSize + localArea.getY());

		fontLocal = new BitmapFont(Gdx.files.internal(font), false);
		// Yields 1 to 8, matching the eight eat textures at indices 0 to 7.
		increaseSizeEat = random.nextInt(8) + 1;
		if (increaseSizeEat > 8)
		{
			// when there are more bellies then added eat textures, assign the first found one internally
			eat = listEat.get(0);
		}
		else
		{
			eat = listEat.get(increaseSizeEat - 1);
		}

		// The glow is 2.5 cells wide and centred on the food cell; putting its origin at its
		// centre makes rotation and scaling act around that centre.
		localShining.setSize(localSize * 2.5f, localSize * 2.5f);
		localShining.setPosition(eatPosition.x + localSize / 2 - localShining.getWidth() / 2, eatPosition.y + localSize / 2 - localShining.getHeight() / 2);
		localShining.setOrigin(localShining.getWidth() / 2, localShining.getHeight() / 2);

	}

	public void render()
	{

		if (!gameOver && !gameBreak)
		{
			timer -= Gdx.graphics.getDeltaTime();
			if (timer <= 0.0f)
			{
				directionSetForThisCycle = false;
				// Reset to the full interval instead of keeping the overshoot, so a slow frame
				// delays the next step rather than being made up later.
				timer = speed;

				// movement() tests the walls before moving and the body after moving; checkEat
				// then tests the cell the head has just entered.
				movement();
				checkEat();
			}
		}
	}

	private void movement()
	{
		checkCollisionEdge();

		if (!gameOver)
		{
			// move bally around
			for (int i = posBelly.size - 1; i > 0; i--)
			{
				posBelly.get(i).position.x = posBelly.get(i - 1).position.x;
				posBelly.get(i).position.y = posBelly.get(i - 1).position.y;
			}

			switch (localDirection)
			{
				case up:
					posBelly.get(0).position.y += stepSize;
					head = headU;
					break;
				case down:
					posBelly.get(0).position.y -= stepSize;
					head = headD;
					break;
				case right:
					posBelly.get(0).position.x += stepSize;
					head = headR;
					break;
				case left:
					posBelly.get(0).position.x -= stepSize;
					head = headL;
					break;
			}
		}
		checkCollisionBelly();
	}

	private void checkCollisionEdge()
	{
		//
		// |---------|
		// | game |
		// | area |
		// |---------|
		//

		switch (localDirection)
		{
			case up:
				// Tests the cell the head is about to enter: with the area at y 0, height 500 and
				// step 42.5, a head at 425 gives 488.75 and may move, but at 467.5 it gives 531.25
				// and the game ends.
				if (posBelly.get(0).position.y + stepSize * 1.5f > localArea.getY() + localArea.getHeight())
				{
					if (localCb != null)
					{
						localCb.gameOver();								// need to existing head and a "half" belly position
					}
					gameOver = true;
				}
				break;
			case down:
				if (posBelly.get(0).position.y - stepSize * 0.5f < localArea.getY())
				{
					if (localCb != null)
					{
						localCb.gameOver();								// need to existing head and a "half" belly position
					}
					gameOver = true;
				}
				break;
			case right:
				if (posBelly.get(0).position.x + stepSize * 1.5f > localArea.getX() + localArea.getWidth())
				{
					if (localCb != null)
					{
						localCb.gameOver();								// need to existing head and a "half" belly position
					}
					gameOver = true;
				}
				break;
			case left:
				if (posBelly.get(0).position.x - stepSize * 0.5f < localArea.getX())
				{
					if (localCb != null)
					{
						localCb.gameOver();								// need to existing head and a "half" belly position
					}
					gameOver = true;
				}
				break;
		}
	}

	private void checkCollisionBelly()
	{
		// check if caterpillar hits itself with middle of his head
		float caterpillarCenterX = posBelly.get(0).position.x + stepSize / 2;
		float caterpillarCenterY = posBelly.get(0).position.y + stepSize / 2;
		for (int i = posBelly.size - 1; i > 0; i--)
		{
			if (caterpillarCenterX > posBelly.get(i).position.x && caterpillarCenterX < posBelly.get(i).position.x + localSize)
			{
				if (caterpillarCenterY > posBelly.get(i).position.y && caterpillarCenterY < posBelly.get(i).position.y + localSize)
				{
					if (localCb != null)
					{
						localCb.gameOver();
					}
					gameOver = true;
					break;
				}
			}
		}
	}

	private void checkEat()
	{
		float caterpillarCenterX = posBelly.get(0).position.x + stepSize / 2;
		float caterpillarCenterY = posBelly.get(0).position.y + stepSize / 2;
		float eatMinX = eatPosition.x;
		float eatMaxX = eatPosition.x + stepSize;
		float eatMinY = eatPosition.y;
		float eatMaxY = eatPosition.y + stepSize;
		if (caterpillarCenterX > eatMinX && caterpillarCenterX < eatMaxX)
		{
			if (caterpillarCenterY > eatMinY && caterpillarCenterY < eatMaxY)
			{
				// define to which texture caterpillar should grow
				for (int i = 0; i < increaseSizeEat; i++)
				{
					bellyPos item = new bellyPos();
					if (increaseSizeEat > 8)
					{
						// when there are more bellies then added eat textures, assign the first found one internally
						item.bellyId = 0;
					}
					else
					{
						item.bellyId = increaseSizeEat - 1;
					}
					// Each segment needs a new Vector2 because movement() writes into the segment
					// vectors in place.
					item.position = new Vector2(posBelly.get(posBelly.size - 1).position.x, posBelly.get(posBelly.size - 1).position.y);
					posBelly.add(item);
				}

				possibleEatPositions = new ArrayList<>();
				// Keeps a cell only if no segment lies within half a step of it on both axes.
				for (Vector2 eEat : allPossibleEatPositions)
				{
					boolean use = true;

					for (bellyPos eBelly : posBelly)
					{
						Vector2 ePos = eBelly.position;
						// The body's coordinates are sums of many steps and drift a little from
						// the grid, so a cell counts as occupied within half a step.
						if (Math.abs(eEat.x - ePos.x) < stepSize / 2 && Math.abs(eEat.y - ePos.y) < stepSize / 2)
						{
							use = false;
							break;
						}
					}
					if (use)
					{
						possibleEatPositions.add(eEat);
					}
				}
				// use only a free place to calculate new eat position; with none left the eat stays
				if (!possibleEatPositions.isEmpty())
				{
					// Picks uniformly among the free cells; with 40 free cells, nextInt(40)
					// chooses an index from 0 to 39.
					Vector2 eatPos = possibleEatPositions.get(random.nextInt(possibleEatPositions.size()));
					eatPosition.x = eatPos.x;
					eatPosition.y = eatPos.y;

					localShining.setPosition(eatPosition.x + localSize / 2 - localShining.getWidth() / 2, eatPosition.y + localSize / 2 - localShining.getHeight() / 2);
				}

				if (localCb != null)
				{
					// Reports the new total length, head included.
					localCb.caterpillarSize(posBelly.size);
				}

				increaseSizeEat = random.nextInt(8) + 1;	// 1 to 8
				if (increaseSizeEat > 8)
				{
					// when there are more bellies then added eat textures, assign the first found one internally
					eat = listEat.get(0);
				}
				else
				{
					eat = listEat.get(increaseSizeEat - 1);
				}
			}
		}
	}

	public void setDirection(enumDirection direction)
	{
		// A rejected reversal does not use up the turn, but once a turn is accepted, later
		// requests are ignored until render() takes the next step.
		if (!directionSetForThisCycle)
		{
			if (localDirection == enumDirection.left && direction == enumDirection.right)
			{
				return;
			}
			if (localDirection == enumDirection.right && direction == enumDirection.left)
			{
				return;
			}
			if (localDirection == enumDirection.up && direction == enumDirection.down)
			{
				return;
			}
			if (localDirection == enumDirection.down && direction == enumDirection.up)
			{
				return;
			}

			localDirection = direction;
			directionSetForThisCycle = true;
		}

	}

	public void draw()
	{
		batch.begin();
		// draw belly, but without head
		for (int i = 1; i < posBelly.size; i++)
		{
			// belly only holds the texture drawn last; the texture for each segment comes from its
			// bellyId.
			belly = listBelly.get(posBelly.get(i).bellyId);
			batch.draw(belly, posBelly.get(i).position.x, posBelly.get(i).position.y, localSize, localSize);
		}
		// draw head
		batch.draw(head, posBelly.get(0).position.x, posBelly.get(0).position.y, localSize, localSize);
		// draw next eat
		batch.draw(eat, eatPosition.x, eatPosition.y, localSize, localSize);
		// draw number within next eat
		fontLocal.getData().setScale(localSize * fontLocal.getScaleY() / fontLocal.getLineHeight());
		// The scale set just before makes one line of text as tall as a cell, and the offsets
		// place the digit inside the food cell.
		fontLocal.draw(batch, "" + increaseSizeEat, eatPosition.x + localSize * 0.25f, eatPosition.y + localSize * 0.8f);
		batch.end();
	}

	public void dispose()
	{
		batch.dispose();
		head.dispose();
		headU.dispose();
		headD.dispose();
		headR.dispose();
		headL.dispose();
		// belly is only set once draw() has run
		if (belly != null)
		{
			belly.dispose();
		}
		for (Texture eBelly : listBelly)
		{
			eBelly.dispose();
		}
		eat.dispose();
		for (Texture eEat : listEat)
		{
			eEat.dispose();
		}
		fontLocal.dispose();
	}

	/**
	 * Restores the start direction, head and position but keeps the length. Segments 0 and 1
	 * return to the first two start cells, and every later segment goes to the third, so they
	 * unfold again as the caterpillar moves. gameBreak and the timer are left unchanged.
	 */
	public void revive()
	{
		gameOver = false;
		head = headL;
		localDirection = enumDirection.left;
		// load starting belly position
		int positionOfBody = 0;
		for (bellyPos eBelly : posBelly)
		{
			Vector2 e = eBelly.position;
			e.x = (int) (maxEatX / 2.0f) * stepSize + localArea.getX() + positionOfBody * stepSize;
			e.y = (int) (maxEatY / 3.0f) * stepSize + localArea.getY();
			if (positionOfBody < 2)
			{
				positionOfBody++;
			}
		}
	}

}
