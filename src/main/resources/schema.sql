-- purchases of the back end's clients; product_id is the invoicing server's product id
CREATE TABLE IF NOT EXISTS purchase (
	id SERIAL PRIMARY KEY,
	client_id BIGINT NOT NULL,
	product_id BIGINT NOT NULL,
	quantity INTEGER NOT NULL
);
