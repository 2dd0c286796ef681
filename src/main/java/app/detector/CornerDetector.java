/*
 * Finds four corner points of a black-pixel region in a b_2 image, starting from a small square
 * around a seed point. The constructor fixes that square and rejects it if it leaves the image.
 * findCorners then grows the square side by side with hasBlackInRange until no border meets black.
 * It then walks short diagonals inward from each corner with findEdgePoint and takes the first
 * black pixel on each. Failure at any stage throws the j_2 from j_2.a().
 */
package app.detector;

import r9.j_2;
import r9.p_2;

import rf.j0_2;

import x9.b_2;

public final class CornerDetector
{
    public final b_2 image;
    public final int bottom;
    public final int height;
    public final int left;
    public final int right;
    public final int top;
    public final int width;
    
    public CornerDetector(final b_2 image) throws j_2 {
        // Uses a start square of size 10 centred on the image: for d=100 and e=80 the seed is (50,
        // 40), giving left 45, right 55, top 35 and bottom 45.
        this(image, 10, image.d / 2, image.e / 2);
    }
    
    public CornerDetector(final b_2 image, final int initSize, final int x, final int y) throws j_2 {
        this.image = image;
        width = image.d;
        height = image.e;
        // Integer halving makes an odd size such as 11 give the same square as 10.
        final int halfSize = initSize / 2;
        left = x - halfSize;
        right = x + halfSize;
        top = y - halfSize;
        bottom = y + halfSize;
        // The start square must lie inside the image; for example x=3 with size 10 gives left=-2
        // and throws.
        if (top < 0 || left < 0 || bottom >= height || right >= width) {
            throw j_2.a();
        }
    }
    
    // Tells whether a black pixel lies between start and end on the line at the fixed
    // coordinate; a horizontal line varies x, a vertical one varies y.
    public final boolean hasBlackInRange(final int start, final int end, final int fixed, final boolean horizontal) {
        if (horizontal) {
            for (int x = start; x <= end; ++x) {
                if (image.c(x, fixed)) {
                    return true;
                }
            }
        }
        else {
            for (int y = start; y <= end; ++y) {
                if (image.c(fixed, y)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public final p_2[] findCorners() throws j_2 {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        boolean sizeExceeded = false;
        // Starts true so the growing pass runs at least once. Each pass clears it, and only a
        // border that still meets black sets it again.
        boolean blackFoundOnBorder = true;
        boolean blackFoundOnRight = false;
        boolean blackFoundOnBottom = false;
        boolean blackFoundOnLeft = false;
        boolean blackFoundOnTop = false;

        // Grow the rectangle outwards until none of its borders meets a black pixel.
        while (blackFoundOnBorder) {
            blackFoundOnBorder = false;
            boolean blackInRange = true;
            // The right border moves freely until it first meets a black column, then keeps moving
            // while columns stay black and stops at the first clean one. The found flags persist
            // across passes.
            while ((blackInRange || !blackFoundOnRight) && right < this.width) {
                blackInRange = this.hasBlackInRange(top, bottom, right, false);
                if (blackInRange) {
                    ++right;
                    blackFoundOnBorder = true;
                    blackFoundOnRight = true;
                }
                else if (!blackFoundOnRight) {
                    ++right;
                }
            }
            // Reaching the image edge means no clean border fits, so the search throws below; the
            // same holds for the other three sides.
            if (right >= this.width) {
                sizeExceeded = true;
                break;
            }
            blackInRange = true;
            while ((blackInRange || !blackFoundOnBottom) && bottom < this.height) {
                blackInRange = this.hasBlackInRange(left, right, bottom, true);
                if (blackInRange) {
                    ++bottom;
                    blackFoundOnBorder = true;
                    blackFoundOnBottom = true;
                }
                else if (!blackFoundOnBottom) {
                    ++bottom;
                }
            }
            if (bottom >= this.height) {
                sizeExceeded = true;
                break;
            }
            blackInRange = true;
            while ((blackInRange || !blackFoundOnLeft) && left >= 0) {
                blackInRange = this.hasBlackInRange(top, bottom, left, false);
                if (blackInRange) {
                    --left;
                    blackFoundOnBorder = true;
                    blackFoundOnLeft = true;
                }
                else if (!blackFoundOnLeft) {
                    --left;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }
            blackInRange = true;
            while ((blackInRange || !blackFoundOnTop) && top >= 0) {
                blackInRange = this.hasBlackInRange(left, right, top, true);
                if (blackInRange) {
                    --top;
                    blackFoundOnBorder = true;
                    blackFoundOnTop = true;
                }
                else if (!blackFoundOnTop) {
                    --top;
                }
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            }
        }
        if (sizeExceeded) {
            throw j_2.a();
        }
        // The final width bounds the diagonal searches, so each corner tries offsets 1 up to
        // maxSize - 1.
        final int maxSize = right - left;

        int i = 1;
        p_2 edgePoint = null;
        while (edgePoint == null && i < maxSize) {
            // With i=1 the segment runs from (left, bottom-1) to (left+1, bottom), cutting off the
            // bottom-left corner, and each later i moves it one pixel inward. The next three loops
            // do the same at top-left, top-right and bottom-right.
            edgePoint = this.findEdgePoint(left, bottom - i, left + i, bottom);
            ++i;
        }
        if (edgePoint == null) {
            throw j_2.a();
        }

        int i2 = 1;
        p_2 edgePoint2 = null;
        while (edgePoint2 == null && i2 < maxSize) {
            edgePoint2 = this.findEdgePoint(left, top + i2, left + i2, top);
            ++i2;
        }
        if (edgePoint2 == null) {
            throw j_2.a();
        }

        int i3 = 1;
        p_2 edgePoint3 = null;
        while (edgePoint3 == null && i3 < maxSize) {
            edgePoint3 = findEdgePoint(right, top + i3, right - i3, top);
            ++i3;
        }
        if (edgePoint3 == null) {
            throw j_2.a();
        }

        int i4 = 1;
        p_2 edgePoint4 = null;
        while (edgePoint4 == null && i4 < maxSize) {
            edgePoint4 = findEdgePoint(right, bottom - i4, right - i4, bottom);
            ++i4;
        }
        if (edgePoint4 == null) {
            throw j_2.a();
        }

        final float x1 = edgePoint.a;
        final float x2 = edgePoint2.a;
        final float x3 = edgePoint3.a;
        final float x4 = edgePoint4.a;
        final float y1 = edgePoint.b;
        final float y2 = edgePoint2.b;
        final float y3 = edgePoint3.b;
        final float y4 = edgePoint4.b;
        // Both branches return the top-left, bottom-left, top-right and bottom-right hits in that
        // order, each shifted by one pixel. Whether the bottom-right hit lies left of the image
        // centre picks the shift signs.
        if (x4 < this.width / 2.0f) {
            return new p_2[] { new p_2(x2 - 1.0f, y2 + 1.0f), new p_2(x1 + 1.0f, y1 + 1.0f), new p_2(x3 - 1.0f, y3 - 1.0f), new p_2(x4 + 1.0f, y4 - 1.0f) };
        }
        return new p_2[] { new p_2(x2 + 1.0f, y2 + 1.0f), new p_2(x1 + 1.0f, y1 - 1.0f), new p_2(x3 - 1.0f, y3 + 1.0f), new p_2(x4 - 1.0f, y4 - 1.0f) };
    }
    
    // Returns the first black pixel on the segment from (fromX, fromY) towards (toX, toY), or null.
    public final p_2 findEdgePoint(final float fromX, final float fromY, final float toX, final float toY) {
        // Point i lies i/steps of the way from the start, and since i stops before steps the end
        // point is never tested. When steps is 0 the float division raises nothing and the loop is
        // skipped, returning null.
        final int steps = j0_2.F(j0_2.r(fromX, fromY, toX, toY));
        final float stepCount = steps;
        final float xStep = (toX - fromX) / stepCount;
        final float yStep = (toY - fromY) / stepCount;
        for (int i = 0; i < steps; ++i) {
            final float step = i;
            final int x = j0_2.F(step * xStep + fromX);
            final int y = j0_2.F(step * yStep + fromY);
            if (image.c(x, y)) {
                return new p_2(x, y);
            }
        }
        return null;
    }
}
