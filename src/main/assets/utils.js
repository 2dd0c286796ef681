/*
 * Column helpers for the printed tables (the report's table.tbl-item). The print dialog
 * (DialogPrintFragment.buildPrintHtml) calls them in this order: rowNum, moveColumn for each column,
 * then changeTextColumn/changeWidthColumn or removeColumn by position, then removeEmpty.
 */
(function ($) {
    // Numbers the body rows in their "sno" cells: 1, 2, 3, ... (a totals row is not counted).
    $.rowNum = function (tbl) {
        tbl.find('tbody tr').not('.footer-total').each(function (i) {
            $(this).children('.sno').text(i + 1);
        });
    };

    // Moves the column whose body cells carry the class in selector (".c3") to position index, in every row.
    $.moveColumn = function (tbl, selector, index) {
        var first = tbl.find('tbody tr').first().children();
        var from = first.index(first.filter(selector));
        if (from < 0 || from === index) return;
        tbl.find('tr').each(function () {
            var cells = $(this).children();
            if (index >= cells.length) return;
            if (index < from) cells.eq(from).insertBefore(cells.eq(index));
            else cells.eq(from).insertAfter(cells.eq(index));
        });
    };

    // Sets the header title of the column at index.
    $.changeTextColumn = function (tbl, index, text) {
        tbl.find('thead tr').children().eq(index).text(text);
    };

    // Sets the width, in percent of the table, of the column at index.
    $.changeWidthColumn = function (tbl, index, width) {
        tbl.find('thead tr').children().eq(index).css('width', width + '%');
    };

    // Removes the column at index from every row.
    $.removeColumn = function (tbl, index) {
        tbl.find('tr').each(function () {
            $(this).children().eq(index).remove();
        });
    };

    // Removes the rows left without cells (all their columns hidden).
    $.removeEmpty = function (tbl) {
        tbl.find('tr').filter(function () {
            return $(this).children().length === 0;
        }).remove();
    };
})(jQuery);
