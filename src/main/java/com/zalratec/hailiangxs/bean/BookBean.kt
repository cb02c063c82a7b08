/*
 * The ids and catalog are fixed at construction; book and sourceFrom start null and can be set
 * afterwards.
 */
package com.zalratec.hailiangxs.bean

/**
 * The book a read view opens: its ids, catalog, the full book and where the reader came from.
 */
class BookBean(
    val source_status: Int,
    val source_id: Int,
    val book_id: Int,
    val book_from_id: Long,
    val catalogs: List<BookCatalogs.BookCatalog>
) {
    var book: Books.Book? = null
    var sourceFrom: String? = null
}
