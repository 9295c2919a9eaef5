CREATE TABLE books (id INTEGER PRIMARY KEY, name TEXT, testament INTEGER);
CREATE TABLE texts (chapter_id INTEGER, chapter_num INTEGER, position INTEGER, verse TEXT, note TEXT, ntext TEXT);
INSERT INTO books VALUES (8022, 'Mwanzo', 1), (8040, 'Zaburi', 1), (8060, 'Mathayo', 2), (8061, 'Yohana', 2);
INSERT INTO texts (chapter_id, chapter_num, position, verse) VALUES
(8022, 1, 1, 'Hapo mwanzo Mungu aliziumba mbingu na nchi.'),
(8022, 1, 2, 'Nayo nchi ilikuwa ukiwa, tena utupu; na giza lilikuwa juu ya uso wa vilindi vya maji; na Roho ya Mungu ikatulia juu ya uso wa maji.'),
(8022, 1, 3, 'Mungu akasema, Iwe nuru; ikawa nuru.'),
(8040, 23, 1, 'Bwana ndiye mchungaji wangu, sitapungukiwa na kitu.'),
(8060, 1, 1, 'Kitabu cha ukoo wa Yesu Kristo, mwana wa Daudi, mwana wa Ibrahimu.'),
(8061, 3, 16, 'Kwa maana jinsi hii Mungu aliupenda ulimwengu, hata akamtoa Mwanawe pekee, ili kila mtu amwaminiye asipotee, bali awe na uzima wa milele.'),
(8061, 11, 35, 'Yesu akalia machozi.');
