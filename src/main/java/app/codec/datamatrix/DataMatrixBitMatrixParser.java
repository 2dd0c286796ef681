package app.codec.datamatrix;

import app.codec.datamatrix.e_2;
import r9.f_2;
import x9.b_2;

public final class DataMatrixBitMatrixParser {

  public final b_2 mappingBitMatrix;
  public final b_2 readMappingMatrix;
  public final e_2 version;

  public DataMatrixBitMatrixParser(b_2 bitMatrix)
      throws f_2{
    int dimension = bitMatrix.e;
    // Data Matrix symbols have an even size; row counts below 8, above 144 or odd are rejected,
    // and so is an odd column count.
    if (dimension < 8 || dimension > 144 || (dimension & 0x01) != 0) {
      throw f_2.a();
    }

    if ((bitMatrix.d & 0x01) != 0) {
      throw f_2.a();
    }

    version = readVersion(bitMatrix);

    this.mappingBitMatrix = extractDataRegion(bitMatrix);

    readMappingMatrix = new b_2(mappingBitMatrix.d, mappingBitMatrix.e);
  }

  private static e_2 readVersion(b_2 bitMatrix) throws f_2{
    int numRows = bitMatrix.e;
    int numColumns = bitMatrix.d;

    // Lookup needs an exact match on both row and column counts; the first match is returned,
    // otherwise this throws.
    for (e_2 version : e_2.h) {
      if (version.b == numRows && version.c == numColumns)
          return version;
    }

    throw f_2.a();
  }

  public final boolean readModule(int row, int column, int numRows, int numColumns) {
    // Adjust the row and column indices based on boundary wrapping
    if (row < 0) {
      row += numRows;
      // Wrapping above the top also shifts the column: for 10 rows, (14 & 7) = 6, so the column
      // moves by -2.
      column += 4 - ((numRows + 4) & 0x07);
    }

    if (column < 0) {
      column += numColumns;
      // Likewise for 12 columns: (16 & 7) = 0, so the row moves by +4.
      row += 4 - ((numColumns + 4) & 0x07);
    }

    // Only one subtraction is done, so row must be below twice numRows.
    if (row >= numRows)
        row -= numRows;

    // Mark the current module as read
    readMappingMatrix.i(column, row);

    return mappingBitMatrix.c(column, row);
  }

  /**
   * Combines eight modules, the first read as bit 7 and the last as bit 0; if only the first is
   * set the result is 128.
   */
  public final int readCornerBits(int row, int column, int numRows, int numColumns) {
    int currentByte = 0;

    // Read eight modules around (row, column) and combine them into a single byte.
    currentByte = (readModule(row - 2, column - 2, numRows, numColumns) ? 1 : 0) << 1;
    currentByte |= (readModule(row - 2, column - 1, numRows, numColumns) ? 1 : 0);
    currentByte = (currentByte << 1) | (readModule(row - 1, column - 2, numRows, numColumns) ? 1 : 0);
    currentByte = (currentByte << 1) | (readModule(row - 1, column - 1, numRows, numColumns) ? 1 : 0);
    currentByte = (currentByte << 1) | (readModule(row - 1, column, numRows, numColumns) ? 1 : 0);
    currentByte = (currentByte << 1) | (readModule(row, column - 2, numRows, numColumns) ? 1 : 0);
    currentByte = (currentByte << 1) | (readModule(row, column - 1, numRows, numColumns) ? 1 : 0);
    currentByte = (currentByte << 1) | (readModule(row, column, numRows, numColumns) ? 1 : 0);

    return currentByte;
  }

  // Copies the data regions of the symbol, without the one-module
  // border around each of them, into a single mapping matrix
  private static b_2 extractDataRegion(b_2 bitMatrix) throws f_2 {
    e_2 version = readVersion(bitMatrix);

    if (bitMatrix.e != version.b) {
      throw new IllegalArgumentException("Dimension of bitMatrix must match the version size");
    }

    // Number of horizontal divisions needed for the Data Regions
    int dataRegionHeight = version.b / version.d;

    // Number of vertical divisions needed for the Data Regions
    int dataRegionWidth = version.c / version.e;

    // Dimension of the Mapping Matrix
    int adjustedHeight = dataRegionHeight * version.d;
    int adjustedWidth = dataRegionWidth * version.e;

    b_2 mappedBitMatrix = new b_2(adjustedWidth, adjustedHeight);

    for (int heightIndex = 0; heightIndex < dataRegionHeight; heightIndex++) {
      int rowYOffset = heightIndex * version.d;
      // Stride d + 2 and the +1 step over each region's one-module border, e.g. d = 14 puts the
      // second region row at 17.
      int dataRegionFinalY = heightIndex * (version.d + 2) + 1;

      for (int widthIndex = 0; widthIndex < dataRegionWidth; widthIndex++) {
        int columnXOffset = widthIndex * version.e;
        int dataRegionFinalX = widthIndex * (version.e + 2) + 1;

        for (int drY = 0; drY < version.d; drY++) {
          int rowOffset = rowYOffset + drY;
          int dataRegionRowOffset = dataRegionFinalY + drY;

          for (int drX = 0; drX < version.e; drX++) {
            int dataRegionBitIndex = dataRegionFinalX + drX;

            // Copy the bit from the data region to the mapping matrix
            if (bitMatrix.c(dataRegionBitIndex, dataRegionRowOffset)) {
              mappedBitMatrix.i(columnXOffset + drX, rowOffset);
            }
          }
        }
      }
    }

    return mappedBitMatrix;
  }
}
