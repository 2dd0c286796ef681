/*
 * Decodes one QR code from a binary bitmap and returns its text, bytes, corner points and
 * metadata. With the PURE_BARCODE hint, it treats the black-pixel bounding box as an upright,
 * unrotated symbol and reads modules straight off a regular grid. Otherwise it scans rows for
 * finder patterns, picks the three that best form a right isosceles triangle and orders them as
 * corners. It then derives the symbol size and version, looks for an alignment pattern and
 * perspective-samples the grid. Both paths feed the one shared Decoder; its output becomes a
 * Result, with the first and third points swapped when the decoder reports a mirrored symbol.
 */
package app.qrcode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import qrdecoder.Decoder;
import qrdecoder.QRCodeDecoderMetaData;
import qrdecoder.Version;

import qrdetector.AlignmentPattern;
import qrdetector.Detector;
import qrdetector.FinderPattern;
import qrdetector.FinderPatternFinder;

import barcode.BarcodeFormat;
import barcode.BinaryBitmap;
import barcode.ChecksumException;
import barcode.DecodeHintType;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;
import barcode.ResultPointCallback;

import convert.TypeConverters;

import numeric.Arithmetic;

import common.BitMatrix;
import common.DecoderResult;
import common.GridSampler;
import common.PerspectiveTransform;

public final class QRCodeReader implements Reader {
    /**
     * The pure path reports this empty array, since it locates no patterns.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    /**
     * One Decoder is reused by every decode call on this reader.
     */
    public final Decoder decoder = new Decoder();

    @Override // barcode.Reader
    public final void reset() {
    }

    @Override // barcode.Reader
    public final Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        // Passing null hints always selects the full detection path.
        return decode(image, null);
    }

    @Override // barcode.Reader
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        Decoder decoder = this.decoder;
        // Index 0-4 into stateCount for the run being counted in the row scan; even indices are
        // black runs, odd ones white.
        int currentState = 0;
        DecoderResult decoderResult;
        ResultPoint[] points;
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix matrix = image.getBlackMatrix();
            int[] leftTopBlack = matrix.getTopLeftOnBit();
            int[] rightBottomBlack = matrix.getBottomRightOnBit();
            // A bitmap with no black pixel has no bounding box, so there is nothing to decode.
            if (leftTopBlack == null || rightBottomBlack == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            int height = matrix.height;
            int width = matrix.width;
            int x = leftTopBlack[0];
            int y = leftTopBlack[1];
            int transitions = 0;
            boolean inBlack = true;
            // Walk the diagonal across the top-left finder pattern to estimate the module size
            for (; x < width && y < height; x++, y++) {
                if (inBlack != matrix.get(x, y)) {
                    transitions++;
                    if (transitions == 5) {
                        break;
                    }
                    inBlack ^= true;
                }
            }
            // Running off the image before the fifth change means no finder pattern was crossed.
            if (x == width || y == height) {
                throw NotFoundException.getNotFoundInstance();
            }
            int left = leftTopBlack[0];
            float moduleSize = (x - left) / 7.0f;
            int top = leftTopBlack[1];
            int bottom = rightBottomBlack[1];
            int right = rightBottomBlack[0];
            if (left >= right || top >= bottom) {
                throw NotFoundException.getNotFoundInstance();
            }
            int span = bottom - top;
            // A non-square box is made square by moving the right edge to left + height. With
            // top=10, bottom=110 and left=10, right becomes 110; it is rejected if that passes the
            // image edge.
            if (span != right - left) {
                right = left + span;
                if (right >= matrix.width) {
                    throw NotFoundException.getNotFoundInstance();
                }
            }
            // These are module counts per side. With a span of 100 and moduleSize 4, (101)/4 =
            // 25.25 rounds to 25 in both directions.
            int matrixWidth = Math.round((right - left + 1) / moduleSize);
            int matrixHeight = Math.round((span + 1) / moduleSize);
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            if (matrixHeight != matrixWidth) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Sampling half a module in from the edges lands on module centres; moduleSize 4 gives
            // a nudge of 2.
            int nudge = (int) (moduleSize / 2.0f);
            int sampleTop = top + nudge;
            int sampleLeft = left + nudge;
            // If the last sample column would lie past the right edge, the grid shifts left, but
            // only by up to half a module. With 25 modules, size 4, sampleLeft 12 and right 110,
            // overshoot = 96 + 12 - 110 = -2, so no shift.
            int overshootX = (int) ((matrixWidth - 1) * moduleSize) + sampleLeft - right;
            if (overshootX > 0) {
                if (overshootX > nudge) {
                    throw NotFoundException.getNotFoundInstance();
                }
                sampleLeft -= overshootX;
            }
            // This is the same overshoot correction as for columns, applied vertically against the
            // bottom edge.
            int overshootY = (int) ((matrixHeight - 1) * moduleSize) + sampleTop - bottom;
            if (overshootY > 0) {
                if (overshootY > nudge) {
                    throw NotFoundException.getNotFoundInstance();
                }
                sampleTop -= overshootY;
            }
            BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
            // Reads one image pixel per module; bits.set takes column then row.
            for (int row = 0; row < matrixHeight; row++) {
                int rowOffset = (int) (row * moduleSize) + sampleTop;
                for (int col = 0; col < matrixWidth; col++) {
                    if (matrix.get((int) (col * moduleSize) + sampleLeft, rowOffset)) {
                        bits.set(col, row);
                    }
                }
            }
            decoderResult = decoder.decode(bits, hints);
            points = NO_POINTS;
        } else {
            BitMatrix matrix = image.getBlackMatrix();
            Detector detector = new Detector(matrix);
            ResultPointCallback callback;
            if (hints == null) {
                callback = null;
            } else {
                // The same callback, possibly null, goes to both the detector and the finder.
                callback = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            }
            detector.resultPointCallback = callback;
            FinderPatternFinder finder = new FinderPatternFinder(matrix, callback);
            int tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER) ? 1 : 0;
            int maxI = matrix.height;
            int maxJ = matrix.width;
            // Rows scanned are iSkip apart: a height of 1000 gives 3000/388 = 7. TRY_HARDER or a
            // small image forces every third row.
            int iSkip = maxI * 3 / 388;
            if (iSkip < 3 || tryHarder != 0) {
                iSkip = 3;
            }
            int[] stateCount = new int[5];
            // The scan starts on row iSkip-1, the last of the first iSkip rows.
            int row = iSkip - 1;
            boolean done = false;
            ArrayList possibleCenters;
            while (true) {
                possibleCenters = finder.possibleCenters;
                if (row >= maxI || done) {
                    break;
                }
                Arrays.fill(stateCount, 0);
                for (int col = 0; col < maxJ; col++) {
                    if (matrix.get(col, row)) {
                        // A black pixel after a white run advances to the next black run.
                        if ((currentState & 1) == 1) {
                            currentState++;
                        }
                        stateCount[currentState]++;
                    } else if ((currentState & 1) == 0) {
                        // A white pixel ending the fifth run means a full
                        // black-white-black-white-black sequence is ready to test.
                        if (currentState == 4) {
                            if (FinderPatternFinder.foundPatternCross(stateCount)) {
                                // An accepted centre either ends the scan or may jump several rows
                                // ahead.
                                if (finder.handlePossibleCenter(row, col, stateCount)) {
                                    if (finder.hasSkipped) {
                                        // After a skip has been taken, the scan ends as soon as
                                        // haveMultiplyConfirmedCenters agrees.
                                        done = finder.haveMultiplyConfirmedCenters();
                                    } else {
                                        int rowSkip;
                                        findRowSkip: {
                                            // The skip is half the gap between the first two
                                            // centres seen in at least two rows: |dx| minus |dy|.
                                            // Centres at (100,100) and (300,110) give (200-10)/2 =
                                            // 95. The first time it is taken, hasSkipped is set.
                                            if (possibleCenters.size() <= 1) {
                                                rowSkip = 0;
                                            } else {
                                                ResultPoint firstConfirmedCenter = null;
                                                for (FinderPattern center : (ArrayList<FinderPattern>) possibleCenters) {
                                                    if (center.count >= 2) {
                                                        if (firstConfirmedCenter != null) {
                                                            finder.hasSkipped = true;
                                                            rowSkip = (int) (Math.abs(firstConfirmedCenter.x - center.x) - Math.abs(firstConfirmedCenter.y - center.y))
                                                                    / 2;
                                                            break findRowSkip;
                                                        }
                                                        firstConfirmedCenter = center;
                                                    }
                                                }
                                                rowSkip = 0;
                                            }
                                        }
                                        int middle = stateCount[2];
                                        // With rowSkip 95 and a middle run of 12, the row jumps 81
                                        // ahead, and setting col to the last column ends this row.
                                        if (rowSkip > middle) {
                                            row += rowSkip - middle - 2;
                                            col = maxJ - 1;
                                        }
                                    }
                                    // After a found centre the counts restart, and rows are
                                    // stepped two at a time.
                                    Arrays.fill(stateCount, 0);
                                    currentState = 0;
                                    iSkip = 2;
                                } else {
                                    // On failure the window slides by one black-white pair: runs
                                    // 3-5 become runs 1-3, and the current white pixel starts run
                                    // 4.
                                    stateCount[0] = stateCount[2];
                                    stateCount[1] = stateCount[3];
                                    stateCount[2] = stateCount[4];
                                    stateCount[3] = 1;
                                    stateCount[4] = 0;
                                    currentState = 3;
                                }
                            } else {
                                stateCount[0] = stateCount[2];
                                stateCount[1] = stateCount[3];
                                stateCount[2] = stateCount[4];
                                stateCount[3] = 1;
                                stateCount[4] = 0;
                                currentState = 3;
                            }
                        } else {
                            // A white pixel ending black runs 1 or 3 opens the next white run.
                            currentState++;
                            stateCount[currentState]++;
                        }
                    } else {
                        stateCount[currentState]++;
                    }
                }
                // A pattern touching the right edge is tested with maxJ as its column. If
                // accepted, the next step is the width of its first run.
                if (FinderPatternFinder.foundPatternCross(stateCount) && finder.handlePossibleCenter(row, maxJ, stateCount)) {
                    iSkip = stateCount[0];
                    if (finder.hasSkipped) {
                        done = finder.haveMultiplyConfirmedCenters();
                    }
                }
                row += iSkip;
                currentState = 0;
            }
            // Fewer than three candidates can't form a symbol. Candidates seen in only one row are
            // then dropped; if fewer than three remain, no triple is scored and the check below
            // rejects.
            if (possibleCenters.size() < 3) {
                throw NotFoundException.getNotFoundInstance();
            }
            Iterator iterator = possibleCenters.iterator();
            while (iterator.hasNext()) {
                if (((FinderPattern) iterator.next()).count < 2) {
                    iterator.remove();
                }
            }
            // Sorted with moduleComparator before the triple search.
            Collections.sort(possibleCenters, FinderPatternFinder.moduleComparator);
            FinderPattern[] bestPatterns = new FinderPattern[3];
            int first = 0;
            double distortion = Double.MAX_VALUE;
            // Pick the triple of centers whose distances look most like a right isosceles triangle
            while (first < possibleCenters.size() - 2) {
                FinderPattern fpi = (FinderPattern) possibleCenters.get(first);
                float minModuleSize = fpi.estimatedModuleSize;
                first++;
                int second = first;
                while (second < possibleCenters.size() - 1) {
                    FinderPattern fpj = (FinderPattern) possibleCenters.get(second);
                    double distIJ = FinderPatternFinder.squaredDistance(fpi, fpj);
                    second++;
                    for (int third = second; third < possibleCenters.size(); third++) {
                        FinderPattern fpk = (FinderPattern) possibleCenters.get(third);
                        // The third pattern is skipped when its module size exceeds 1.4 times
                        // fpi's.
                        if (!(fpk.estimatedModuleSize > 1.4f * minModuleSize)) {
                            double distJK = FinderPatternFinder.squaredDistance(fpj, fpk);
                            double distIK = FinderPatternFinder.squaredDistance(fpi, fpk);
                            double smallest;
                            // Reorders the three squared distances so smallest <= distIK <=
                            // distJK, whichever pair each belongs to.
                            if (!(distIJ < distJK)) {
                                if (distJK < distIK) {
                                    if (distIJ < distIK) {
                                        smallest = distJK;
                                        distJK = distIK;
                                        distIK = distIJ;
                                    } else {
                                        smallest = distJK;
                                        distJK = distIJ;
                                    }
                                } else {
                                    smallest = distIK;
                                    distIK = distJK;
                                    distJK = distIJ;
                                }
                            } else if (!(distJK > distIK)) {
                                smallest = distIJ;
                                double temp = distJK;
                                distJK = distIK;
                                distIK = temp;
                            } else if (distIJ < distIK) {
                                smallest = distIJ;
                            } else {
                                smallest = distIK;
                                distIK = distIJ;
                            }
                            // The score is |largest - 2*middle| + |largest - 2*smallest|, which is
                            // zero for a right isosceles triangle. Legs of 100 px give squared
                            // 10000, 10000 and 20000, so a score of 0.
                            double skew = Math.abs(distJK - distIK * 2.0);
                            double candidate = Math.abs(distJK - smallest * 2.0) + skew;
                            if (candidate < distortion) {
                                bestPatterns[0] = fpi;
                                bestPatterns[1] = fpj;
                                bestPatterns[2] = fpk;
                                distortion = candidate;
                            }
                        }
                    }
                }
            }
            // Distortion is unchanged only when every triple failed the size filter or none
            // existed.
            if (distortion == Double.MAX_VALUE) {
                throw NotFoundException.getNotFoundInstance();
            }
            float zeroOneDistance = ResultPoint.distance(bestPatterns[0], bestPatterns[1]);
            float oneTwoDistance = ResultPoint.distance(bestPatterns[1], bestPatterns[2]);
            float zeroTwoDistance = ResultPoint.distance(bestPatterns[0], bestPatterns[2]);
            FinderPattern topLeft;
            FinderPattern bottomLeft;
            FinderPattern topRight;
            // The corner opposite the longest side is the top-left. The other two are provisional
            // until the orientation test.
            if (oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance) {
                topLeft = bestPatterns[0];
                bottomLeft = bestPatterns[1];
                topRight = bestPatterns[2];
            } else if (zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance) {
                topLeft = bestPatterns[1];
                bottomLeft = bestPatterns[0];
                topRight = bestPatterns[2];
            } else {
                topLeft = bestPatterns[2];
                bottomLeft = bestPatterns[0];
                topRight = bestPatterns[1];
            }
            float pivotX = topLeft.x;
            float dxC = topRight.x - pivotX;
            float pointAY = bottomLeft.y;
            float topLeftY = topLeft.y;
            float dyC = topRight.y - topLeftY;
            // Ensure the remaining two corners are in clockwise order
            if ((pointAY - topLeftY) * dxC - (bottomLeft.x - pivotX) * dyC < 0.0f) {
                FinderPattern swapped = topRight;
                topRight = bottomLeft;
                bottomLeft = swapped;
            }
            bestPatterns[0] = bottomLeft;
            bestPatterns[1] = topLeft;
            bestPatterns[2] = topRight;
            float topRightModuleSize = detector.calculateModuleSize(topLeft, topRight);
            // This averages the module size measured toward each neighbour; below one pixel per
            // module, the grid is rejected.
            float moduleSize = (detector.calculateModuleSize(topLeft, bottomLeft) + topRightModuleSize) / 2.0f;
            if (moduleSize < 1.0f) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Finder centres sit 3.5 modules in from each edge, so the size is the average centre
            // distance plus 7, snapped to the 4k+1 form. Base 18 gives 25 and is kept; base 17
            // gives 24, then 25; base 19 gives 26, then 25; base 20 gives 27 and is rejected.
            int topRightDimension = TypeConverters.roundToInt(ResultPoint.distance(topLeft, topRight) / moduleSize);
            int dimensionBase = (TypeConverters.roundToInt(ResultPoint.distance(topLeft, bottomLeft) / moduleSize) + topRightDimension) / 2;
            int dimension = dimensionBase + 7;
            int remainder = dimension & 3;
            if (remainder != 0) {
                if (remainder != 2) {
                    if (remainder == 3) {
                        throw NotFoundException.getNotFoundInstance();
                    }
                } else {
                    dimension = dimensionBase + 6;
                }
            } else {
                dimension = dimensionBase + 8;
            }
            int[] versionDecodeInfo = Version.VERSION_DECODE_INFO;
            if (dimension % 4 != 1) {
                throw FormatException.getFormatInstance();
            }
            Version version;
            try {
                // QR sizes are 17 + 4 × version, so 25 gives version 2; a number with no version
                // is a format error.
                version = Version.getVersionForNumber((dimension - 17) / 4);
            } catch (IllegalArgumentException unused) {
                throw FormatException.getFormatInstance();
            }
            // This equals dimension minus 7, the module distance between finder centres: 18 for
            // version 2.
            int modulesBetweenCenters = version.versionNumber * 4 + 10;
            int alignmentCount = version.alignmentPatternCenters.length;
            float topLeftX = topLeft.x;
            float topRightY = topRight.y;
            float topRightX = topRight.x;
            float bottomLeftY = bottomLeft.y;
            float bottomLeftX = bottomLeft.x;
            AlignmentPattern alignmentPattern;
            findAlignment: {
                // Only versions with alignment patterns search for one. The estimate starts from
                // the parallelogram's fourth corner, pulled toward the top-left by 1 -
                // 3/modulesBetweenCenters (0.833 for version 2). The search region grows 4, 8, 16;
                // if all fail, the alignment pattern is null.
                if (alignmentCount > 0) {
                    float correctionToTopLeft = 1.0f - 3.0f / modulesBetweenCenters;
                    int estAlignmentX = (int) Arithmetic.interpolate(topRightX - topLeftX + bottomLeftX, topLeftX, correctionToTopLeft, topLeftX);
                    int estAlignmentY = (int) Arithmetic.interpolate(topRightY - topLeftY + bottomLeftY, topLeftY, correctionToTopLeft, topLeftY);
                    int allowance = 4;
                    while (allowance <= 16) {
                        float allowanceFactor = allowance;
                        try {
                            alignmentPattern = detector.findAlignmentInRegion(moduleSize, allowanceFactor, estAlignmentX, estAlignmentY);
                            break findAlignment;
                        } catch (NotFoundException notFound) {
                            allowance <<= 1;
                        }
                    }
                }
                alignmentPattern = null;
            }
            // This is the far finder centre's module coordinate, 21.5 for size 25; the alignment
            // pattern sits 3 modules further in, at 18.5.
            float dimMinusThree = dimension - 3.5f;
            float sourceBottomRight;
            float bottomRightX;
            float bottomRightY;
            if (alignmentPattern != null) {
                bottomRightX = alignmentPattern.x;
                bottomRightY = alignmentPattern.y;
                sourceBottomRight = dimMinusThree - 3.0f;
            } else {
                // Without an alignment pattern, the bottom-right corner is taken as the
                // parallelogram completion of the three finder centres.
                bottomRightX = topRightX - topLeftX + bottomLeftX;
                bottomRightY = topRightY - topLeftY + bottomLeftY;
                sourceBottomRight = dimMinusThree;
            }
            // Maps the module-space square onto the image quadrilateral and samples one bit per
            // module.
            BitMatrix bits = GridSampler.sampleGrid(matrix, dimension, dimension,
                    PerspectiveTransform.quadrilateralToQuadrilateral(3.5f, 3.5f, dimMinusThree, 3.5f, sourceBottomRight, sourceBottomRight, 3.5f, dimMinusThree, topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRightX, bottomRightY, bottomLeft.x, bottomLeft.y));
            if (alignmentPattern == null) {
                points = new ResultPoint[]{bottomLeft, topLeft, topRight};
            } else {
                points = new ResultPoint[]{bottomLeft, topLeft, topRight, alignmentPattern};
            }
            decoderResult = decoder.decode(bits, hints);
        }
        Object other = decoderResult.other;
        // The length check keeps the pure path's empty array out of the swap; a mirrored symbol
        // swaps bottom-left and top-right.
        if (other instanceof QRCodeDecoderMetaData && ((QRCodeDecoderMetaData) other).mirrored && points.length >= 3) {
            ResultPoint firstPoint = points[0];
            points[0] = points[2];
            points[2] = firstPoint;
        }
        BarcodeFormat format = BarcodeFormat.QR_CODE;
        String text = decoderResult.text;
        byte[] rawBytes = decoderResult.rawBytes;
        Result result = new Result(text, rawBytes, points, format);
        List byteSegments = decoderResult.byteSegments;
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        int parity = decoderResult.structuredAppendParity;
        // Structured-append data is added only when both parity and sequence number are
        // non-negative.
        if (parity >= 0) {
            int sequence = decoderResult.structuredAppendSequenceNumber;
            if (sequence >= 0) {
                result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, sequence);
                result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, parity);
            }
        }
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decoderResult.errorsCorrected);
        // The identifier is "]Q" followed by the modifier; a modifier of 1 yields "]Q1".
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]Q" + decoderResult.symbologyModifier);
        return result;
    }
}
